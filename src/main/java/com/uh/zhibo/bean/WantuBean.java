/*
 * Holds the upload details the server sends: a Wantu token, or a directory and file name for the
 * next upload.
 */
package com.uh.zhibo.bean;

/**
 * Upload details from the server: the Wantu token, or a directory and file name for the next upload.
 */
public class WantuBean extends BaseBean {

    /**
     * Each answer fills only the fields it carries, and the others stay null.
     */
    private String token;

    private String dir;

    private String name;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
