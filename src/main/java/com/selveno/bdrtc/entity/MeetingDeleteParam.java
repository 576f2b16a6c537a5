package com.selveno.bdrtc.entity;

/**
 * Request body of lnoa/api/video/meeting/delete: the meeting id.
 */
public class MeetingDeleteParam {
    private final String id;

    public MeetingDeleteParam(String id) {
        this.id = id;
    }
}
