/*
 * Holds one withdrawal request as parsed from the server. money and fee stay strings, so any sum
 * needs parsing first. time and paid_time are counts of seconds, and pay_status and admin_note are
 * kept as text.
 */
package com.uh.zhibo.bean;

import java.io.Serializable;

/**
 * One withdrawal request with its amount, fee, status and times (seconds).
 */
public class ApplyBean implements Serializable {

    private String money;

    private String fee;

    private long time;

    /**
     * paid_time reads 0 when the answer leaves it out, since a long field defaults to zero.
     */
    private long paid_time;

    private String pay_status;

    private String admin_note;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getPaid_time() {
        return paid_time;
    }

    public void setPaid_time(long paid_time) {
        this.paid_time = paid_time;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getAdmin_note() {
        return admin_note;
    }

    public void setAdmin_note(String admin_note) {
        this.admin_note = admin_note;
    }
}
