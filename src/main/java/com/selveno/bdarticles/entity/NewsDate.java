package com.selveno.bdarticles.entity;

/**
 * One day of cms/app/channel/articlesCountLast7Days: the date (yyyy-MM-dd) and how many articles
 * the channel published on it.
 */
public class NewsDate {
    private String date;
    private int count;

    public String getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }
}
