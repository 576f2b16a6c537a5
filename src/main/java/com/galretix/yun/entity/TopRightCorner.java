/*
 * Holds three values for the home screen's top-right corner: a string, a jump target and an
 * Integer flag. There is no logic beyond getters and setters. Every field stays null until set, so
 * callers must check the Integer before unboxing it.
 */
package com.galretix.yun.entity;

public class TopRightCorner {
    private String appHomeTopRightCorner;
    private String appHomeTopRightCornerJump;
    private Integer appHomeTopRightCornerOpen;

    public String getAppHomeTopRightCorner() {
        return appHomeTopRightCorner;
    }

    public String getAppHomeTopRightCornerJump() {
        return appHomeTopRightCornerJump;
    }

    public Integer getAppHomeTopRightCornerOpen() {
        return appHomeTopRightCornerOpen;
    }

    public void setAppHomeTopRightCorner(String appHomeTopRightCorner) {
        this.appHomeTopRightCorner = appHomeTopRightCorner;
    }

    public void setAppHomeTopRightCornerJump(String appHomeTopRightCornerJump) {
        this.appHomeTopRightCornerJump = appHomeTopRightCornerJump;
    }

    public void setAppHomeTopRightCornerOpen(Integer appHomeTopRightCornerOpen) {
        this.appHomeTopRightCornerOpen = appHomeTopRightCornerOpen;
    }
}
