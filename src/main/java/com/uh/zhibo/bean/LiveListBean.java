/*
 * Carries a list of rooms, categories or videos under "data"; a missing key leaves the list null.
 */
package com.uh.zhibo.bean;

import java.util.List;

/**
 * Response wrapper whose data field holds a list of LiveBean.
 */
public class LiveListBean extends BaseBean {

    private List<LiveBean> data;

    public List<LiveBean> getData() {
        return data;
    }

    public void setData(List<LiveBean> data) {
        this.data = data;
    }
}
