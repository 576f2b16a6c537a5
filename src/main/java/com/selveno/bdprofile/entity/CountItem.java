package com.selveno.bdprofile.entity;

/**
 * A user's counts on their home page: whether the viewer follows them (1) and how many likes,
 * follows, posts and fans they have.
 */
public class CountItem {
    private int follow;
    private int like;
    private int followNum;
    private int pub;
    private int fans;

    public int getFollow() {
        return follow;
    }

    public int getLike() {
        return like;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getPub() {
        return pub;
    }

    public int getFans() {
        return fans;
    }
}
