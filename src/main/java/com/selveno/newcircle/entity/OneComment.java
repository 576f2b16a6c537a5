/*
 * Holds one first-level comment as plain state: the author, the text, the place and time, like
 * counts, and the replies loaded so far. Every field has a getter and setter with no checks, so
 * objects are filled field by field, and any reference may be null and any int zero until set.
 * Replies sit in twoCommentList as TwoComment objects. childCount is stored apart from that list,
 * and nothing here keeps it equal to the list's size.
 */
package com.selveno.newcircle.entity;

import java.util.List;

/**
 * A first-level comment with its replies; pageNumber is the next reply page to load.
 */
public class OneComment {
    private String id;
    private String themeId;
    private String userId;
    private String userName;
    private String userPhoto;
    private String content;
    private String address;
    private String createTime;
    private int likes;
    /**
     * An int rather than a boolean; nothing in this class gives its values a meaning.
     */
    private int liked;
    private int childCount;
    /**
     * Reads 0, the Java default, until set. Nothing here advances it when a page of replies
     * arrives, so the caller must.
     */
    private int pageNumber;
    /**
     * Stored by reference as given. Assignment does not copy, so changes made through the caller's
     * list show here.
     */
    private List<TwoComment> twoCommentList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Returns the held list itself, not a copy, and null if it was never set.
     */
    public List<TwoComment> getTwoCommentList() {
        return twoCommentList;
    }

    public void setTwoCommentList(List<TwoComment> twoCommentList) {
        this.twoCommentList = twoCommentList;
    }
}
