package com.selveno.bdarticles.entity;

import java.util.List;

/**
 * Body of cms/app/channel/artlistNoElem and artlistNoElemRand: one page of a channel's articles,
 * optionally only those carrying one of the tag ids.
 */
public class ArtListParam {
    private int page;
    private int size;
    private int channelid;
    private List<String> tagids;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getChannelid() {
        return channelid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public List<String> getTagids() {
        return tagids;
    }

    public void setTagids(List<String> tagids) {
        this.tagids = tagids;
    }
}
