package com.selveno.bdconference.entity;

import java.util.List;

/**
 * Request body that creates or (with an id) changes a conference (lnoa/api/meetings/save): its
 * name, the invited users and departments, and backType, 1 when the conference may be watched
 * back.
 */
public class ConferenceCreateParam {
    private String id;
    private String name;
    private List<String> userIds;
    private List<String> meetingsIds;
    private int backType;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setMeetingsIds(List<String> meetingsIds) {
        this.meetingsIds = meetingsIds;
    }

    public void setBackType(int backType) {
        this.backType = backType;
    }
}
