package com.selveno.bdarticles.entity;

import java.io.Serializable;

/**
 * A media source (a newspaper, a station, an account) whose articles the app lists; subscribe is
 * 1 when the user follows it, 0 when not, null when unknown. Serializable so that screens pass it
 * as an extra.
 */
public class Media implements Serializable {
    private String id;
    private String name;
    private String logo;
    private String describes;
    private Integer subscribe;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescribes() {
        return describes;
    }

    public Integer getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Integer subscribe) {
        this.subscribe = subscribe;
    }
}
