package com.selveno.bdlive.entity;

/**
 * A red-pack lottery of a live room (luckbag/api/live/red-packet/activity/sync): its times in ms, the user's standing and the task (taskType 0: none; else watch for taskConfig, shown as durationText).
 */
public class RedPackInfo implements java.io.Serializable {
    public Long id;
    public long endTimeLong;
    public long countDownTime;
    public boolean drawOpen;
    public boolean hasDrawChance;
    public String adImageUrl;
    public boolean participated;
    public boolean participatedAndCompleted;
    public Integer taskType;
    public String taskConfig;
    public String durationText;
    public boolean attendEnable;

    public Long getId() {
        return id;
    }

    public long getEndTimeLong() {
        return endTimeLong;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    public boolean isDrawOpen() {
        return drawOpen;
    }

    public boolean isHasDrawChance() {
        return hasDrawChance;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public boolean isParticipated() {
        return participated;
    }

    public void setParticipated(boolean participated) {
        this.participated = participated;
    }

    public boolean isParticipatedAndCompleted() {
        return participatedAndCompleted;
    }

    public void setParticipatedAndCompleted(boolean participatedAndCompleted) {
        this.participatedAndCompleted = participatedAndCompleted;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public String getTaskConfig() {
        return taskConfig;
    }

    public String getDurationText() {
        return durationText;
    }

    /**
     * Whether the user may join the draw now.
     */
    public boolean attendEnable() {
        return attendEnable;
    }
}
