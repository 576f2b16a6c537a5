package com.selveno.bdarticles.entity;

/**
 * The configuration of a channel block on a page (the element's config JSON): the channel, the
 * block's title, whether the title and the "more" link show, and whether its articles are picked
 * at random.
 */
public class ContentItem {
    private int channelId = -1;
    private String title;
    private boolean showTitle;
    private boolean showMore;
    private boolean randomGrab;

    public int getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public boolean isRandomGrab() {
        return randomGrab;
    }
}
