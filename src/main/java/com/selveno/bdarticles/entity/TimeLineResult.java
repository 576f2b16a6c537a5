package com.selveno.bdarticles.entity;

/**
 * One day of a channel's timeline (cms/app/timeline/list): its date and the page and size with
 * which the day's articles are fetched.
 */
public class TimeLineResult {
    private String pubDate;
    private int page;
    private int size;

    public String getPubDate() {
        return pubDate;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }
}
