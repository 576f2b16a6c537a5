package com.selveno.bdlive.entity;

/**
 * A chat message to send to a live room or a channel.
 */
public class LiveMessageParam implements java.io.Serializable {
    public String activityId;
    public String activityName;
    public Integer allowMsg;
    public String content;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setAllowMsg(Integer allowMsg) {
        this.allowMsg = allowMsg;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
