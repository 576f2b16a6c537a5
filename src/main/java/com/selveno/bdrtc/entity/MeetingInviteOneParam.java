package com.selveno.bdrtc.entity;

/**
 * Request body of lnoa/api/video/meeting/invitationOne: the meeting id and the user to add.
 */
public class MeetingInviteOneParam {
    private String id;
    private String userId;

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
