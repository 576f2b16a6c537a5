package com.selveno.bdrtc.entity;

/**
 * A video meeting of the user (lnoa/api/video/meeting/getMyMeeting, invitation): its id and title.
 */
public class MeetingItem {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
