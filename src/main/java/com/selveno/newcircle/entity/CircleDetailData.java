package com.selveno.newcircle.entity;

import java.io.Serializable;

/**
 * What a circle screen is opened with (Intent extra "data"): the circle id.
 */
public class CircleDetailData implements Serializable {
    private String circleId;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }
}
