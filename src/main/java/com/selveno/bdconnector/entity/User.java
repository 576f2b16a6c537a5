package com.selveno.bdconnector.entity;

import java.io.Serializable;

/**
 * The signed-in user as the account API returns it; stored by UserSave.
 */
public class User implements Serializable {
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

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    /** The user's signature line. */
    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }
}
