package com.selveno.bdintegral.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A points mission of the signed-in user (operatingtools/app/inmissions/missions): its id, type
 * (4 share, 6 publish, 9 follow, 12 daily ...), title, how often it was done of its daily limit,
 * whether it is complete, and the award ids already claimed.
 */
public class IntegralConfig {
    private long id;
    private int type;
    private String title;
    private Integer completeNum = 0;
    private Integer toplimit = 0;
    private boolean completed;
    private List<Integer> customAwards = new ArrayList<>();

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Integer getCompleteNum() {
        return completeNum;
    }

    public void setCompleteNum(Integer completeNum) {
        this.completeNum = completeNum;
    }

    public Integer getToplimit() {
        return toplimit;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /** Records that the award awardId of this mission was claimed. */
    public void completeCustomAward(Integer awardId) {
        if (customAwards == null) customAwards = new ArrayList<>();
        if (!customAwards.contains(awardId)) customAwards.add(awardId);
    }
}
