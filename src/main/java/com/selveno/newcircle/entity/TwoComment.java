/*
 * Holds one reply as plain state. parentId ties it to its first-level comment, and themeId ties it
 * to the theme. It has no reply list of its own, so replies form one flat second level under a
 * OneComment rather than a deeper tree. Inside that level, replyCommentId and replyUserName say
 * which comment and which user a reply answers. These share names with the reply fields of
 * SendCommentParam. All accessors are unchecked, so any field may be null or zero until set.
 */
package com.selveno.newcircle.entity;

/**
 * A reply to a first-level comment (parentId); replyUserName is the user it answers.
 */
public class TwoComment {
    private String id;
    private String themeId;
    /**
     * The first-level comment this reply sits under, whichever reply inside that level it answers.
     */
    private String parentId;
    private String userId;
    private String userName;
    private String userPhoto;
    private String content;
    private String address;
    private String createTime;
    private int likes;
    /**
     * An int rather than a boolean; this class gives its values no meaning.
     */
    private int liked;
    /**
     * Points at the comment being answered, which may be the first-level comment or another reply
     * under the same parent.
     */
    private String replyCommentId;
    private String replyUserName;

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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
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

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }
}
