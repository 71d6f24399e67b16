/*
 * Describes one gift of the grid. id, name, icon and money come from the server answer, while
 * selected is kept on the bean so the grid can redraw from it.
 */
package com.uh.zhibo.bean;

import java.io.Serializable;

/**
 * A gift of the gift grid; selected is the grid's selection state.
 */
public class GiftBean implements Serializable {

    private String id;

    private String name;

    private String icon;

    private String money;

    /**
     * false for every newly parsed gift unless the JSON sets it, so a fresh list starts with
     * nothing selected.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
