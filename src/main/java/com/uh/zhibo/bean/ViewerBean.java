/*
 * Serves as one list row for several row kinds: besides the user fields it inherits from UserBean,
 * it carries the display fields of each kind, and each kind fills only its own. A field a row does
 * not fill keeps Java's default, null for text and 0 for the numbers and time. Code that reads a
 * field filled by another kind therefore gets that default, not an error.
 */
package com.uh.zhibo.bean;

/**
 * A list row that is also a user: a viewer, invitee or red-packet grabber, or a video, article
 * or banner entry of the lists.
 */
public class ViewerBean extends UserBean {

    private String title;

    private String type;

    private String icon;

    private String thumb;

    private String image;

    private String author;

    /**
     * The counters view, play_num, share_num, count and renqi are plain ints, 0 when never set.
     */
    private int view;

    private int play_num;

    private int share_num;

    private int count;

    private int renqi;

    /**
     * time is a long, unlike the int counters, so it can hold values past the int range.
     */
    private long time;

    /**
     * pruview and purview are separate fields; each getter and setter touches only its own, so a
     * value set through one is never seen through the other.
     */
    private String pruview;

    private String purview;

    private int rank_id;

    private int agent_rank;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public int getPlay_num() {
        return play_num;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRenqi() {
        return renqi;
    }

    public void setRenqi(int renqi) {
        this.renqi = renqi;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPruview() {
        return pruview;
    }

    public void setPruview(String pruview) {
        this.pruview = pruview;
    }

    public String getPurview() {
        return purview;
    }

    public void setPurview(String purview) {
        this.purview = purview;
    }

    public int getRank_id() {
        return rank_id;
    }

    public void setRank_id(int rank_id) {
        this.rank_id = rank_id;
    }

    public int getAgent_rank() {
        return agent_rank;
    }

    public void setAgent_rank(int agent_rank) {
        this.agent_rank = agent_rank;
    }
}
