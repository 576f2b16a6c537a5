package com.selveno.bdlive.entity;

import java.util.List;

/**
 * The chat history of a channel (live/api/msg/v1/allDomainMsg): lt, the viewers' messages.
 */
public class LiveMessageOut implements java.io.Serializable {
    public List<LiveMessage> lt;

    public List<LiveMessage> getLt() {
        return lt;
    }
}
