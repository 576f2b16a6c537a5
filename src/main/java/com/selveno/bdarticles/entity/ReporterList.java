package com.selveno.bdarticles.entity;

/**
 * One followed reporter of cms/api/userFollowReporter/reporterList: id, name and portrait, as the
 * followed-reporters list (JournaLoadingAdapter2) shows them.
 */
public class ReporterList {
    private String id;
    private String name;
    private String headImg;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }
}
