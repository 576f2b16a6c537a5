/*
 * Holds only an id, a name and a photo string, each with a getter and setter and no logic; fields
 * that are not set stay null.
 */
package com.selveno.newcircle.bean;

/**
 * A user in a follow or fans list.
 */
public class FollowUser {
    private String id;
    private String name;
    private String photo;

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
