package com.selveno.bdrtc.entity;

/**
 * A video-meeting invitation push: the meeting id, the push's title, text and photo, and who
 * invites (real name, user name, avatar).
 */
public class MeetingNotifyMessage {
    private String videoMeetingId;
    private String title;
    private String content;
    private String photo;
    private String realName;
    private String userName;
    private String userPhoto;

    public String getVideoMeetingId() {
        return videoMeetingId;
    }

    public void setVideoMeetingId(String videoMeetingId) {
        this.videoMeetingId = videoMeetingId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
