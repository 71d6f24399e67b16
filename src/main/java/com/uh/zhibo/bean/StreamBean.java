/*
 * Holds a room's stream object in the shape the streaming SDK takes, so the property names double
 * as JSON keys and must keep their exact spelling. hosts nests two maps: the outer key is the
 * direction and the inner key is the protocol.
 */
package com.uh.zhibo.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The stream object live/start makes for a room, in the JSON form the streaming SDK takes
 * (hosts maps "publish"/"play" to protocol -> host).
 */
public class StreamBean implements Serializable {

    private String id;

    private String hub;

    private String title;

    private String publishKey;

    private String publishSecurity;

    /**
     * Reading a host takes two lookups, hosts.get("publish") and then the protocol. Map.get
     * returns null at either level when a key is absent, so both levels need a check.
     */
    private Map<String, Map<String, String>> hosts;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHub() {
        return hub;
    }

    public void setHub(String hub) {
        this.hub = hub;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishKey() {
        return publishKey;
    }

    public void setPublishKey(String publishKey) {
        this.publishKey = publishKey;
    }

    public String getPublishSecurity() {
        return publishSecurity;
    }

    public void setPublishSecurity(String publishSecurity) {
        this.publishSecurity = publishSecurity;
    }

    public Map<String, Map<String, String>> getHosts() {
        return hosts;
    }

    public void setHosts(Map<String, Map<String, String>> hosts) {
        this.hosts = hosts;
    }
}
