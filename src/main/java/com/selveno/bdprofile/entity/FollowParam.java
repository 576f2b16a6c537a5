package com.selveno.bdprofile.entity;

/**
 * Request body of a follow (circle/api/theme/follow): the user to follow or unfollow and, when
 * set, the action (followType).
 */
public class FollowParam {
    private String userId;
    private Integer followType;

    public FollowParam() {
    }

    public FollowParam(String userId) {
        this.userId = userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }
}
