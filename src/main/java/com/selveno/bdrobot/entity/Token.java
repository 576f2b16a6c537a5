package com.selveno.bdrobot.entity;

/**
 * The answer of the client-credentials token request (oauth2/token).
 */
public class Token {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
