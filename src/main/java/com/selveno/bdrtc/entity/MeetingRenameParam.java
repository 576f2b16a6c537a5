package com.selveno.bdrtc.entity;

/**
 * Request body of lnoa/api/video/meeting/updateMeeting: the meeting id and its new name.
 */
public class MeetingRenameParam {
    private final String id;
    private final String name;

    public MeetingRenameParam(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
