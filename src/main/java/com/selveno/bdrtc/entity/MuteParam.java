package com.selveno.bdrtc.entity;

/**
 * Request body of lnoa/api/video/meeting/mute: the meeting, the user (none for the whole meeting),
 * muteType 0 to mute or 1 to unmute, and status 1 for the whole meeting or 0 for one user.
 */
public class MuteParam {
    private String meetingId;
    private String userId;
    private int muteType;
    private int status;

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMuteType() {
        return muteType;
    }

    public void setMuteType(int muteType) {
        this.muteType = muteType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
