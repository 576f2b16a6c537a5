package com.selveno.bdarticles.entity;

/**
 * Body of cms/app/timeline/list: one page of a channel's timeline days with up to artSize
 * articles each; name, year, month and day filter it and are left out of the request when unset.
 */
public class TimeLimeParam {
    private int channel;
    private int page;
    private int size;
    private int artSize;
    private String name;
    private Integer year;
    private Integer month;
    private Integer day;

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setArtSize(int artSize) {
        this.artSize = artSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setDay(Integer day) {
        this.day = day;
    }
}
