/*
 * Holds the token and openid from that answer, read-only through getters.
 */
package com.selveno.bdbase.entity;

/**
 * The WeChat OAuth access-token answer (sns/oauth2/access_token).
 */
public class AccessToken {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
