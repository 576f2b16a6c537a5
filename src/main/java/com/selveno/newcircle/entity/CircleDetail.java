/*
 * Plain holder for one circle's details, with a getter and setter per field and no logic of its
 * own.
 */
package com.selveno.newcircle.entity;

/**
 * A circle as the circle detail API answers it; joined is "0" when the viewer has not joined.
 */
public class CircleDetail {
    private String id;
    private String name;
    private String describes;
    private String icon;
    private String cover;
    /**
     * Kept as a String, so checks must compare it with "0" using equals. While unset it is null,
     * which is neither "0" nor any other value.
     */
    private String joined;
    /**
     * memberNum and themeNum are plain int counts that default to 0 when never set.
     */
    private int memberNum;
    private int themeNum;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getJoined() {
        return joined;
    }

    public void setJoined(String joined) {
        this.joined = joined;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getThemeNum() {
        return themeNum;
    }

    public void setThemeNum(int themeNum) {
        this.themeNum = themeNum;
    }
}
