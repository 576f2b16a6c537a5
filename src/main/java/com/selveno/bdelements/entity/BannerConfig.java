package com.selveno.bdelements.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Configuration of a card banner element (its element config): the banner ids and region to load,
 * the picture's width:height ratio, the auto-scroll interval in milliseconds and whether titles
 * show.
 */
public class BannerConfig {
    private double width;
    private double height;
    @SerializedName("banner_ids")
    private String ids;
    private String region;
    private long intervalTime;
    private boolean showTitle;

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public String getIds() {
        return ids;
    }

    public String getRegion() {
        return region;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public boolean isShowTitle() {
        return showTitle;
    }
}
