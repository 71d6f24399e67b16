/*
 * Wraps a list of VipBean entries, which stays null until setData is called.
 */
package com.uh.zhibo.bean;

import java.util.List;

public class VipListBean extends BaseBean{
    public List<VipBean> getData() {
        return data;
    }

    public void setData(List<VipBean> data) {
        this.data = data;
    }

    private List<VipBean> data;
}
