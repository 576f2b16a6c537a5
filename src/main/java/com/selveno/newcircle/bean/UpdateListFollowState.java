package com.selveno.newcircle.bean;

/**
 * Event: the viewer followed ("yes") or unfollowed ("no") userId; lists update their cards.
 */
public class UpdateListFollowState {
    private String state;
    private String userId;

    public UpdateListFollowState(String state, String userId) {
        this.state = state;
        this.userId = userId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
