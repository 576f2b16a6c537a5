package com.selveno.bdarticles.entity;

/**
 * One channel of a cover grid's configuration: the channel and the cover it shows (part of
 * ChannelOrderParam).
 */
public class ChannelOrderItem {
    private int channelId;
    private String cover;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
