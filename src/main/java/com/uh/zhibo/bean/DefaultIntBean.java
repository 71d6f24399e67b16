/*
 * Carries one integer answer in data, which reads 0 when the JSON has no data field.
 */
package com.uh.zhibo.bean;

/**
 * Response wrapper holding an int data field.
 */
public class DefaultIntBean extends BaseBean {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
