package com.selveno.bdprofile.entity;

/** A recommended user: id, name, avatar and whether the viewer follows them (1) or not (0). */
public class CommendUserItem {
    private String id;
    private String name;
    private String photo;
    private int follow;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
