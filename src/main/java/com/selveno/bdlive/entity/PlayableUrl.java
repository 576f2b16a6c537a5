/*
 * Holds a playable-address response as three public fields, each returned unchanged by its getter;
 * there are no setters, so the fields are filled directly.
 */
package com.selveno.bdlive.entity;

/**
 * A playable address of a configured program (live/api/program/getPlayableUrl).
 */
public class PlayableUrl implements java.io.Serializable {
    public String playableUrl;
    public Integer mediaType;
    public Integer playableType;

    public String getPlayableUrl() {
        return playableUrl;
    }

    public Integer getMediaType() {
        return mediaType;
    }

    public Integer getPlayableType() {
        return playableType;
    }
}
