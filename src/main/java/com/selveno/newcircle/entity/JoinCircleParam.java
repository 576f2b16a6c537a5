/*
 * Carries the one circle id sent to join a circle. The setter does not check it.
 */
package com.selveno.newcircle.entity;

/**
 * Body of the join-circle request.
 */
public class JoinCircleParam {
    private String circleId;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }
}
