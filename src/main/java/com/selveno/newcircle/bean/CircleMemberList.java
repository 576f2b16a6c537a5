/*
 * Plain data holder for one row of a circle member list, with one getter and setter per field and
 * no logic. Unlike the detail-header member, it is not Serializable.
 */
package com.selveno.newcircle.bean;

/**
 * A member row of a circle's member list; role 2 is the owner, isFollowed 1 when the viewer follows.
 */
public class CircleMemberList {
    /**
     * id and userId are kept as two separate strings.
     */
    private String id;
    private String userId;
    private String userName;
    private String userPhoto;
    /**
     * role and isFollowed are ints that hold whatever was set, and both stay 0 until a setter
     * fills them.
     */
    private int role;
    private int isFollowed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }
}
