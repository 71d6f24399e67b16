/*
 * Serializable holder for a custom instant message: an int type, the sender's user id, nickname
 * and avatar address, and a free-form extra string, all behind plain getters and setters. Because
 * it is Serializable, it can go through Java serialization, for example as an Intent extra.
 */
package com.uh.zhibo.bean;

import java.io.Serializable;

public class ImCustomMsg implements Serializable {
    private int type;
    private String s_uid;//用户id
    private String s_nick;//昵称
    private String s_avatar;//头像地址
    private String extra;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getS_uid() {
        return s_uid;
    }

    public void setS_uid(String s_uid) {
        this.s_uid = s_uid;
    }

    public String getS_nick() {
        return s_nick;
    }

    public void setS_nick(String s_nick) {
        this.s_nick = s_nick;
    }

    public String getS_avatar() {
        return s_avatar;
    }

    public void setS_avatar(String s_avatar) {
        this.s_avatar = s_avatar;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
