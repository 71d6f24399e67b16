package com.uh.zhibo.bean;

/**
 * An anchor: a user who runs live rooms (the rows of AnchorListBean).
 */
public class AnchorBean extends UserBean {
}
