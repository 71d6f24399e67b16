/*
 * Wraps one history row; the message itself is parsed into a DMSBean under the key "msg".
 */
package com.uh.zhibo.bean;

import java.io.Serializable;

/**
 * One chat history row; msg is the chat message itself.
 */
public class MsgBean implements Serializable {

    private DMSBean msg;

    public DMSBean getMsg() {
        return msg;
    }

    public void setMsg(DMSBean msg) {
        this.msg = msg;
    }
}
