package com.selveno.bdbase.entity;

/**
 * The server's switches (1 = show) for which counters and times the lists show: article reads and
 * publish times, video reads, publish times, durations and approvals.
 */
public class ReadSettingItem {
    private int myreads;
    private int myPubTime;
    private int videoRead;
    private int videoPubTime;
    private int videoTime;
    private int videoApprove;

    public int getMyreads() {
        return myreads;
    }

    public int getMyPubTime() {
        return myPubTime;
    }

    public int getVideoRead() {
        return videoRead;
    }

    public int getVideoPubTime() {
        return videoPubTime;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public int getVideoApprove() {
        return videoApprove;
    }
}
