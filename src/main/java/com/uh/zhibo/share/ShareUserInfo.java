/*
 * Plain holder for one user's profile and token fields, all public strings with no behavior.
 */
package com.uh.zhibo.share;

public class ShareUserInfo {
    public String avatar;

    public String externalName;

    public String token;

    public String gender;

    public String externalUid;

    public String other;
}
