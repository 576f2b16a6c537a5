package com.selveno.bdconference.entity;

/**
 * A conference push: the conference id (the push's "meetingsId"), its title and text, and an
 * optional photo url for the notification's large icon.
 */
public class ConferenceNotifyMessage {
    private String id;
    private String title;
    private String content;
    private String photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }
}
