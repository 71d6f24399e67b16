/*
 * Carries a page of chat history under "data"; each entry holds its message in msg.
 */
package com.uh.zhibo.bean;

import java.util.List;

/**
 * Response wrapper whose data field holds chat history rows.
 */
public class MsgListBean extends BaseBean {

    private List<MsgBean> data;

    public List<MsgBean> getData() {
        return data;
    }

    public void setData(List<MsgBean> data) {
        this.data = data;
    }
}
