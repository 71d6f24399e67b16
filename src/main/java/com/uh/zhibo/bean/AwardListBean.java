/*
 * Response wrapper whose data field carries the list of AwardBean entries.
 */
package com.uh.zhibo.bean;

import java.util.List;

public class AwardListBean extends BaseBean {

    private List<AwardBean> data;

    public List<AwardBean> getData() {
        return data;
    }

    public void setData(List<AwardBean> data) {
        this.data = data;
    }
}
