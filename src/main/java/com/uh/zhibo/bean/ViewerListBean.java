/*
 * Wraps one page of list rows together with the server's total and a summary text.
 */
package com.uh.zhibo.bean;

import java.util.List;

/**
 * Response wrapper holding a list of ViewerBean, the total count on the server and a summary text.
 */
public class ViewerListBean extends BaseBean {

    /**
     * Null until setList is called; total is a separate field, not derived from list.size(), so
     * the two can differ, as when only one page of a longer list is held.
     */
    private List<ViewerBean> list;

    private int total;

    private String text;

    public List<ViewerBean> getList() {
        return list;
    }

    public void setList(List<ViewerBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
