/*
 * One class serves several server answers: room and category rows, recorded videos, and the
 * live/start answer. Any one answer may leave the fields it lacks at null or 0. Because it extends
 * BaseBean, even list rows carry api_code and api_msg. anchor and stream are nested objects,
 * parsed into UserBean and StreamBean.
 */
package com.uh.zhibo.bean;

/**
 * A room, category or recorded video: the fields the lists, the upload screen and the player
 * read, plus the o_ fields and the stream that live/start hands to the anchor.
 */
public class LiveBean extends BaseBean {

    /**
     * id is a String, so ids are compared with equals, not ==.
     */
    private String id;

    private String name;

    private String title;

    private String desc;

    private String poster;

    private String icon;

    /**
     * view_num is an int, so an absent count reads as 0, not null.
     */
    private int view_num;

    /**
     * is_vertical is text, not a boolean, so any test on it must compare strings.
     */
    private String is_vertical;

    private String share_url;

    /**
     * anchor is a whole nested UserBean; a row without one leaves it null, so reading its fields
     * needs a null check.
     */
    private UserBean anchor;

    private String o_id;

    private String o_title;

    private String o_description;

    private String o_play_url;

    private String o_topic;

    /**
     * stream is kept as a StreamBean, in the shape the streaming SDK takes, so the anchor's side
     * can hand it on without rebuilding it.
     */
    private StreamBean stream;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public String getIs_vertical() {
        return is_vertical;
    }

    public void setIs_vertical(String is_vertical) {
        this.is_vertical = is_vertical;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public UserBean getAnchor() {
        return anchor;
    }

    public void setAnchor(UserBean anchor) {
        this.anchor = anchor;
    }

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getO_title() {
        return o_title;
    }

    public void setO_title(String o_title) {
        this.o_title = o_title;
    }

    public String getO_description() {
        return o_description;
    }

    public void setO_description(String o_description) {
        this.o_description = o_description;
    }

    public String getO_play_url() {
        return o_play_url;
    }

    public void setO_play_url(String o_play_url) {
        this.o_play_url = o_play_url;
    }

    public String getO_topic() {
        return o_topic;
    }

    public void setO_topic(String o_topic) {
        this.o_topic = o_topic;
    }

    public StreamBean getStream() {
        return stream;
    }

    public void setStream(StreamBean stream) {
        this.stream = stream;
    }
}
