package com.selveno.bdrtc.entity;

import java.util.List;

/**
 * Request body of lnoa/api/video/meeting/invitationAll: the meeting id and the user ids to call.
 */
public class MeetingMultiReInviteParam {
    private String id;
    private List<String> users;

    public void setId(String id) {
        this.id = id;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }
}
