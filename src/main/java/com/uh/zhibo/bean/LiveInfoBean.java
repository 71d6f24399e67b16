/*
 * Holds one room or video as the info call returns it. It carries what the player and the details
 * screen show, such as the title, the nickname and the HTML in content. It also carries the flags
 * and levels that decide access. Most counts and flags are strings here and must be compared as
 * text, while rank_id and agent_rank are ints that read 0 when missing.
 */
package com.uh.zhibo.bean;

/**
 * One room or video as live/info answers it: what the player shows and the purchase/rank rules that guard it.
 */
public class LiveInfoBean extends BaseBean {

    private String id;

    private String uid;

    private String title;

    private String description;

    /**
     * content is HTML; LiveDetailsActivity renders it in a WebView as UTF-8.
     */
    private String content;

    private String poster;

    private String icon;

    private String nickname;

    /**
     * play_num is a String, unlike LiveBean's int view_num, so it needs parsing before any
     * arithmetic.
     */
    private String play_num;

    private String play_url;

    private String type;

    private String video_url;

    private String is_vertical;

    /**
     * is_dms, is_sub and is_vertical are strings, so code must compare them as text rather than
     * treat them as booleans.
     */
    private String is_dms;

    private String dms_topic;

    private String is_sub;

    /**
     * pruview and purview are two separate properties with their own JSON keys. The video rows
     * make the same split: they test "buy" through getPruview and "rank" through getPurview, in
     * that order.
     */
    private String pruview;

    private String purview;

    /**
     * rank_id and agent_rank default to 0 when the answer leaves them out.
     */
    private int rank_id;

    private int agent_rank;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPlay_num() {
        return play_num;
    }

    public void setPlay_num(String play_num) {
        this.play_num = play_num;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getIs_vertical() {
        return is_vertical;
    }

    public void setIs_vertical(String is_vertical) {
        this.is_vertical = is_vertical;
    }

    public String getIs_dms() {
        return is_dms;
    }

    public void setIs_dms(String is_dms) {
        this.is_dms = is_dms;
    }

    public String getDms_topic() {
        return dms_topic;
    }

    public void setDms_topic(String dms_topic) {
        this.dms_topic = dms_topic;
    }

    public String getIs_sub() {
        return is_sub;
    }

    public void setIs_sub(String is_sub) {
        this.is_sub = is_sub;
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
