package com.selveno.bdrobot.entity;

/**
 * The robot head shown at the robot entry: its animation (an asset name) and its offset.
 */
public class EntryHead {
    private final String animation;
    private final int offset;

    public EntryHead(String animation, int offset) {
        this.animation = animation;
        this.offset = offset;
    }
}
