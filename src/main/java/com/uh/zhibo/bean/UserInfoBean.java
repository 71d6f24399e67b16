/*
 * Holds a login answer: the token the server issued and the signed-in user's UserBean.
 */
package com.uh.zhibo.bean;

/**
 * The signed-in user and the token the server handed out for it.
 */
public class UserInfoBean extends BaseBean {

    private String token;

    /**
     * Starts as an empty UserBean, so getUser returns an object unless setUser is given null.
     */
    private UserBean user = new UserBean();

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
