package com.selveno.bdprofile.entity;

/**
 * Body of netty/message/open/getDevice: the user id, already encrypted by the caller.
 */
public class CheckLoginParam {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
