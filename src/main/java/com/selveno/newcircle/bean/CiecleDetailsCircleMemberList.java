/*
 * Plain data holder for a member on a circle detail header, with getters and setters and no logic.
 */
package com.selveno.newcircle.bean;

import java.io.Serializable;

/**
 * A member shown on a circle's detail header; role 2 is the circle owner.
 */
public class CiecleDetailsCircleMemberList implements Serializable {
    /**
     * Every field is a String or an int, so the whole object can go through Java serialization,
     * for example into a Bundle or Intent extra.
     */
    private String userId;
    /**
     * A plain int: this class gives a meaning to no value other than 2.
     */
    private int role;
    private String userName;
    private String userPhoto;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
