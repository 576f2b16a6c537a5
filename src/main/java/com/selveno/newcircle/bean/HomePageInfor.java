/*
 * Mutable holder for one user's home page, with a getter and setter per field and no checks on any
 * value. Because it is Serializable, the whole object can be passed wherever Java serialization is
 * used.
 */
package com.selveno.newcircle.bean;

import java.io.Serializable;

/**
 * A user's home page: profile, counts and whether the viewer follows (isFollowed 1).
 */
public class HomePageInfor implements Serializable {
    private String id;
    private String name;
    private String photo;
    private String backgroundImage;
    /**
     * An int code whose values are not defined in this class; it is 0 when unset.
     */
    private int sex;
    private String phone;
    private String autograph;
    /**
     * followCount, fansCount and likeCount are plain ints that default to 0. The setters do not
     * check them, so any value is kept, negatives included.
     */
    private int followCount;
    private int fansCount;
    private int likeCount;
    /**
     * An int flag rather than a boolean. An unset value reads as 0, which is not the following
     * value 1.
     */
    private int isFollowed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }
}
