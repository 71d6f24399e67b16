/*
 * Wraps the withdrawal list under the JSON key "list", not "data" as the other wrappers here use.
 */
package com.uh.zhibo.bean;

import java.util.List;

/**
 * Response wrapper holding a page of withdrawal requests.
 */
public class ApplyListBean extends BaseBean {

    private List<ApplyBean> list;

    public List<ApplyBean> getList() {
        return list;
    }

    public void setList(List<ApplyBean> list) {
        this.list = list;
    }
}
