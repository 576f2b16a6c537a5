package com.selveno.bdrobot.entity;

/** A suggested question of the robots' "猜你想问" list. */
public class GuessQuestion {
    private String title;

    public String getTitle() {
        return title;
    }
}
