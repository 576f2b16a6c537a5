package com.selveno.bdconference.entity;

import com.selveno.bdconnector.entity.CommonPageParam;

/**
 * Request body of a page of a conference's messages (lnoa/api/msg/list): the conference, the sort
 * order ("desc" for newest first) and, when set, the time before which the page ends.
 */
public class MessagePageParam extends CommonPageParam {
    private String activityId;
    private String orders;
    private String endTimeString;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }
}
