package com.uh.zhibo.bean;

import java.util.List;

/**
 * Response wrapper whose data field holds a list of comments.
 */
public class CommentListBean extends BaseBean {

    private List<CommentBean> data;

    public List<CommentBean> getData() {
        return data;
    }

    public void setData(List<CommentBean> data) {
        this.data = data;
    }
}
