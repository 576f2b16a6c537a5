package com.selveno.bdconference.entity;

/**
 * Request body of a message sent to a conference (lnoa/api/msg/send).
 */
public class SendMessageParam {
    private String activityId;
    private String content;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
