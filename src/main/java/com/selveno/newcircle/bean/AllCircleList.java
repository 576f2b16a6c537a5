/*
 * Plain data holder for one circle row in the all-circles list, with one getter and setter per
 * field and no logic.
 */
package com.selveno.newcircle.bean;

/**
 * A circle row of the all-circles list; joined is 0 when the viewer has not joined.
 */
public class AllCircleList {
    private String id;
    private String name;
    private String describes;
    private String icon;
    /**
     * Stored as an int, not a boolean. The getter returns whatever value was set, so callers
     * compare it with 0 themselves.
     */
    private int joined;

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

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getJoined() {
        return joined;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }
}
