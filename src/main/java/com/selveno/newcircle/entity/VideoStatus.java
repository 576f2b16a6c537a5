package com.selveno.newcircle.entity;

/**
 * Transcoding state of an uploaded video (status 2: ready).
 */
public class VideoStatus {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
