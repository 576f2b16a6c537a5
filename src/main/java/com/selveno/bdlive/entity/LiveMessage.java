package com.selveno.bdlive.entity;

/**
 * One chat message of a live room or channel. type 1 is a viewer's message; status 1 is approved. createTime is the server's time text, which sorts in time order.
 */
public class LiveMessage implements java.io.Serializable {
    public String id;
    public int type;
    public int status;
    public String createTime;
    public String content;
    public String userName;
    public String userPhoto;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    /**
     * The message as plain text, markup removed, as the danmaku shows it.
     */
    public String getTextOnly() {
        return content == null ? "" : content.replaceAll("<[^>]*>", "");
    }
}
