package com.selveno.bdprofile.entity;

/**
 * A user of a fans or follow list (background/api/user/fansUser, followUser): id, name, avatar
 * and signature, as the list rows show them.
 */
public class UserSimple {
    private String id;
    private String name;
    private String photo;
    private String autograph;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAutograph() {
        return autograph;
    }
}
