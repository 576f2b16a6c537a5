package com.selveno.bdconference.entity;

/**
 * A sign-in invitation of a conference: the user name of who invites.
 */
public class SignItem {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
