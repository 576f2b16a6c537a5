package com.selveno.bdlive.entity;

import java.util.List;

/**
 * The chat history of a live room (live/api/msg/all): lt, the viewers' messages, and zb, the host's.
 */
public class OperationMessage implements java.io.Serializable {
    public List<LiveMessage> lt;
    public List<LiveMessage> zb;

    public List<LiveMessage> getLt() {
        return lt;
    }

    public List<LiveMessage> getZb() {
        return zb;
    }
}
