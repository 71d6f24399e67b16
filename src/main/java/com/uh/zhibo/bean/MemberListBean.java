package com.uh.zhibo.bean;

import java.util.List;

/**
 * Response wrapper whose data field holds a room's members.
 */
public class MemberListBean extends BaseBean {

    private List<ViewerBean> data;

    public List<ViewerBean> getData() {
        return data;
    }

    public void setData(List<ViewerBean> data) {
        this.data = data;
    }
}
