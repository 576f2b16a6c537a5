package com.selveno.bdrtc.entity;

import java.util.List;

/**
 * Request body of lnoa/api/video/meeting/invitation, which creates the meeting: its id, the
 * invited users, the title and numJoin 1 to start it at once (else 0).
 */
public class MeetingInviteParam {
    private String id;
    private List users;
    private String title;
    private int numJoin;

    public void setId(String id) {
        this.id = id;
    }

    public void setUsers(List users) {
        this.users = users;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNumJoin(int numJoin) {
        this.numJoin = numJoin;
    }
}
