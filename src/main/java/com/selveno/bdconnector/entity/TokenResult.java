package com.selveno.bdconnector.entity;

/**
 * The tokens that a login or a token refresh hands back.
 */
public class TokenResult {
    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
