package com.selveno.newcircle.bean;

/**
 * Event: the theme themeId was deleted; lists drop its card.
 */
public class DeleteWork {
    private String themeId;

    public DeleteWork(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }
}
