package com.selveno.bdarticles.entity;

/**
 * Body of cms/api/userFollowReporter/save: the reporter to follow.
 */
public class SavaParam {
    private String reporterId;

    public void setReporterId(String reporterId) {
        this.reporterId = reporterId;
    }
}
