/*
 * Names the account provider a login request is sent with.
 */
package com.uh.zhibo.share;

public enum LoginType {
    NULL, MOBILE, WECHAT, QQ, SINA
}
