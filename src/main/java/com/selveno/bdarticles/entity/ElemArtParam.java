package com.selveno.bdarticles.entity;

/**
 * Body of cms/app/channel/elemarts: size articles of a channel for an element, with pictures
 * when needpic; orderType, commend and source select their order and kind.
 */
public class ElemArtParam {
    private int channelId;
    private int size;
    private boolean needpic;
    private int orderType;
    private int commend;
    private int source;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setNeedpic(boolean needpic) {
        this.needpic = needpic;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setCommend(int commend) {
        this.commend = commend;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
