/*
 * Models one chat message in both directions: messages parsed from the room's topic or history,
 * and messages the client fills with msg and cmd before sending. The shared fields name the sender
 * and carry the content. custom holds the extra data of custom messages, and its own type decides
 * which of its fields matter.
 */
package com.uh.zhibo.bean;

import java.io.Serializable;

/**
 * A chat message of a room (the JSON published on the room's DMS topic and kept in the history):
 * type is "text", "image" or "custom"; custom carries gifts, tips and red packets.
 * msg and cmd are the fields of the data the client sends with send-msg.
 */
public class DMSBean implements Serializable {

    /**
     * id is a String, so ids are compared with equals, not ==.
     */
    private String id;

    private String type;

    private String text;

    private String imgFile;

    private String from;

    private String fromNick;

    private String fromAvatar;

    /**
     * This is parsed into the nested Custom class; it stays null when the JSON has no custom part.
     */
    private Custom custom;

    /**
     * msg and cmd sit beside the received fields in the same object, so one class serves both what
     * arrives and what is sent.
     */
    private String msg;

    private String cmd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgFile() {
        return imgFile;
    }

    public void setImgFile(String imgFile) {
        this.imgFile = imgFile;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public Custom getCustom() {
        return custom;
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Custom part: type "gift" (name), "dashang" (rmb), "hongbaoset" (k) or "hongbaoget" (send_name, rmb).
     */
    public static class Custom implements Serializable {

        /**
         * Custom is static, so it can be created without an enclosing DMSBean, which a parser
         * needs.
         */
        private String type;

        private String name;

        /**
         * rmb is text, not a number: a tip of "5" stays "5" and needs parsing for any arithmetic
         * or comparison.
         */
        private String rmb;

        private String send_name;

        private String k;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRmb() {
            return rmb;
        }

        public void setRmb(String rmb) {
            this.rmb = rmb;
        }

        public String getSend_name() {
            return send_name;
        }

        public void setSend_name(String send_name) {
            this.send_name = send_name;
        }

        public String getK() {
            return k;
        }

        public void setK(String k) {
            this.k = k;
        }
    }
}
