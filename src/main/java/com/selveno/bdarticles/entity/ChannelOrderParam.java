package com.selveno.bdarticles.entity;

import java.util.List;

/**
 * Body of cms/app/channel/channelByTime: the channels to list, each with its cover.
 */
public class ChannelOrderParam {
    private List<ChannelOrderItem> channels;

    public List<ChannelOrderItem> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelOrderItem> channels) {
        this.channels = channels;
    }
}
