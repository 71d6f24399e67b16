/*
 * Holds the order fields that a payment call returns, on top of the status fields from BaseBean;
 * PayBean extends it for VIP orders. All pay fields, timestamp included, are kept as strings
 * exactly as received.
 */
package com.uh.zhibo.bean;

/**
 * An order made by a payment call (video, gift, tip, red packet): the WeChat pay fields the client hands to payWechat.
 * "package" is a Java keyword, so its field is packageValue; getPackage/setPackage give fastjson the JSON name.
 */
public class InteractBean extends BaseBean {

    private String appid;

    private String partnerid;

    private String prepayid;

    private String noncestr;

    /**
     * timestamp is a String, so no number parsing or overflow can happen on this side.
     */
    private String timestamp;

    /**
     * This field has no accessors under its own name, so it is filled only through setPackage and
     * is null until then.
     */
    private String packageValue;

    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackage() {
        return packageValue;
    }

    public void setPackage(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
