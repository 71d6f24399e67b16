/*
 * Holds one tip choice; price stays the server's text and needs parsing before any arithmetic.
 */
package com.uh.zhibo.bean;

import java.io.Serializable;

/**
 * A tip amount offered in the award grid.
 */
public class AwardBean implements Serializable {

    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
