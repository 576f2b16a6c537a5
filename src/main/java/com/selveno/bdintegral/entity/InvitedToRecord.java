package com.selveno.bdintegral.entity;

/** A user who signed up with the viewer's invite code: their name and when they joined. */
public class InvitedToRecord {
    private String name;
    private String createTime;

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }
}
