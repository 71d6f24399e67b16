/*
 * Gives every response wrapper its status fields. Because this class is Serializable, every
 * subclass is Serializable too, so wrappers can travel in Intent extras.
 */
package com.uh.zhibo.bean;

import java.io.Serializable;

/**
 * Fields every server answer carries: api_code tells success from failure, api_msg is the text shown on failure.
 */
public class BaseBean implements Serializable {

    private String api_code;

    private String api_msg;

    public String getApi_code() {
        return api_code;
    }

    public void setApi_code(String api_code) {
        this.api_code = api_code;
    }

    public String getApi_msg() {
        return api_msg;
    }

    public void setApi_msg(String api_msg) {
        this.api_msg = api_msg;
    }
}
