/*
 * Pairs a play address with its cover address. The constructor sets both at once, and the setters
 * can replace either one later. Nothing checks that they are non-null.
 */
package com.selveno.newcircle.entity;

/**
 * A video tile: the play address and its cover.
 */
public class VideoObject {
    private String playUrl;
    private String coverUrl;

    public VideoObject(String playUrl, String coverUrl) {
        this.playUrl = playUrl;
        this.coverUrl = coverUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
