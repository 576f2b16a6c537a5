package com.selveno.bdlive.entity;

/**
 * The signed play key of a channel (live/api/domain/getOauth): the auth key, the referer to send with the stream, and the storage credentials.
 */
public class Check implements java.io.Serializable {
    public String pullKey;
    public String refer;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;

    public String getPullKey() {
        return pullKey;
    }

    public String getRefer() {
        return refer;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
