package com.selveno.bdrobot.entity;

/**
 * One robot head the user may pick (RobotPreferences keeps the picked id): its id, the animations
 * (asset names) for idle, listening and speaking, the preview image and the offsets of the
 * animation.
 */
public class RobotHead {
    private final String id;
    private final String idleAnimation;
    private final String listenAnimation;
    private final String speakAnimation;
    private final int preview;
    private final int offsetX;
    private final int offsetY;

    public RobotHead(String id, String idleAnimation, String listenAnimation, String speakAnimation,
                     int preview, int offsetX, int offsetY) {
        this.id = id;
        this.idleAnimation = idleAnimation;
        this.listenAnimation = listenAnimation;
        this.speakAnimation = speakAnimation;
        this.preview = preview;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public String getId() {
        return id;
    }

    public int getPreview() {
        return preview;
    }
}
