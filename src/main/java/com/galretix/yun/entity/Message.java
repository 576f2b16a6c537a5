package com.galretix.yun.entity;

/**
 * The "body" of a push as Gson reads it: title, content and text, an optional photo url for the
 * large icon and the url the notification opens (set from the push's "extra").
 */
public class Message {
    private String title;
    private String content;
    private String text;
    private String photo;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getText() {
        return text;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
