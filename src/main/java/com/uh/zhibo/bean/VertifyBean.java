/*
 * Carries the user's real-name verification status as the server's text value.
 */
package com.uh.zhibo.bean;

/**
 * Real-name verification status of the signed-in user.
 */
public class VertifyBean extends BaseBean {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
