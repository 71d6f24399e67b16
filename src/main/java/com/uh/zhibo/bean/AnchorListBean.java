/*
 * Response wrapper whose data field carries a list of AnchorBean entries alongside whatever
 * BaseBean holds.
 */
package com.uh.zhibo.bean;

import java.util.ArrayList;

public class AnchorListBean extends BaseBean {

    private ArrayList<AnchorBean> data;

    public ArrayList<AnchorBean> getData() {
        return data;
    }

    public void setData(ArrayList<AnchorBean> data) {
        this.data = data;
    }
}
