package com.selveno.bdprofile.entity;

/**
 * The login type of background/api/feign/getVersionIdentifier: applied when status is 1;
 * identifier 0 means auth version 1; domain is part of the login host.
 */
public class LoginType {
    private int status;
    private int identifier;
    private String domain;

    public int getStatus() {
        return status;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getDomain() {
        return domain;
    }
}
