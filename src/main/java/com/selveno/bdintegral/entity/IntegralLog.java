package com.selveno.bdintegral.entity;

/**
 * One entry of the points log (operatingtools/app/ins/log): what earned or spent the points,
 * how many (negative when spent) and when.
 */
public class IntegralLog {
    private String title;
    private int integral;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public int getIntegral() {
        return integral;
    }

    public String getCreateTime() {
        return createTime;
    }
}
