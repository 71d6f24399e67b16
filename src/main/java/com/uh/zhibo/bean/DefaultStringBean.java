/*
 * Response wrapper with a string data payload and a separate mboile string, both plain getters and
 * setters over BaseBean.
 */
package com.uh.zhibo.bean;

public class DefaultStringBean extends BaseBean {

    private String mboile;

    private String data;

    public String getMboile() {
        return mboile;
    }

    public void setMboile(String mboile) {
        this.mboile = mboile;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
