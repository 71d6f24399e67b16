/*
 * Describes one VIP level as an id, a display name and a title. Unlike the beans that extend
 * BaseBean, it implements Serializable directly, so it can travel as a Serializable extra in an
 * Intent or Bundle.
 */
package com.uh.zhibo.bean;

import java.io.Serializable;

/**
 * One VIP level: its id, the name shown in the grid and its title.
 */
public class VipBean implements Serializable {

    private int id;

    private String name;

    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
