/*
 * Carries the gift list under "data"; a missing data key leaves the list null.
 */
package com.uh.zhibo.bean;

import java.util.List;

/**
 * Response wrapper whose data field holds the gift list.
 */
public class GiftListBean extends BaseBean {

    private List<GiftBean> data;

    public List<GiftBean> getData() {
        return data;
    }

    public void setData(List<GiftBean> data) {
        this.data = data;
    }
}
