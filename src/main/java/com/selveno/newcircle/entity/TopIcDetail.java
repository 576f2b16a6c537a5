/*
 * Models one topic card as a flat bean filled field by field: author, time and place, text, owning
 * circle, media, engagement counts, a quoted article and a list of recommended circles. type
 * decides which media fields matter. The others are kept, and callers are left to ignore them.
 * Every getter and setter is unchecked and unsynchronised. Reference fields may be null and counts
 * zero until set, and a count can be given any int, including a negative one.
 */
package com.selveno.newcircle.entity;

import java.util.List;

/**
 * A topic (theme) card of the first-generation circle: type 0 text, 1 pictures (img:
 * comma-separated URLs), 2 video; liked is 1 when the viewer liked it.
 */
public class TopIcDetail {
    private String id;
    private String userId;
    private String userName;
    private String userPhoto;
    private String createTime;
    private String address;
    private String content;
    private String circleId;
    private String circleName;
    /**
     * Defaults to 0, so a card whose type was never set reads as a text card.
     */
    private int type;
    /**
     * For a card with two pictures this reads "u1,u2". Nothing here splits it, and for other types
     * it may be null.
     */
    private String img;
    /**
     * Used together with type 2. No check ties this field to the type.
     */
    private String video;
    private String videoCover;
    /**
     * An int orientation code stored as given; nothing here limits its range.
     */
    private int videoOrientation;
    /**
     * click and virtualClick are two separate counts. Nothing in this class adds them together.
     */
    private int click;
    private int virtualClick;
    private int shareCount;
    /**
     * likes and virtualLikes are kept apart in the same way as the click counts, and nothing here
     * combines them.
     */
    private int likes;
    private int virtualLikes;
    /**
     * An int rather than a boolean: 1 means liked, and a value that was never set reads 0.
     */
    private int liked;
    /**
     * Only a count; the comment objects themselves are not held on the card.
     */
    private int comment;
    private String shareImage;
    private String articleId;
    private String articleTitle;
    private String articleCovers;
    private String articleDivcol;
    /**
     * Each card carries its own list for the recommended strip. It is stored by reference and is
     * null until set.
     */
    private List<HotRecommendList> hotRecommendList;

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public int getVideoOrientation() {
        return videoOrientation;
    }

    public void setVideoOrientation(int videoOrientation) {
        this.videoOrientation = videoOrientation;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getVirtualClick() {
        return virtualClick;
    }

    public void setVirtualClick(int virtualClick) {
        this.virtualClick = virtualClick;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getVirtualLikes() {
        return virtualLikes;
    }

    public void setVirtualLikes(int virtualLikes) {
        this.virtualLikes = virtualLikes;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleCovers() {
        return articleCovers;
    }

    public void setArticleCovers(String articleCovers) {
        this.articleCovers = articleCovers;
    }

    public String getArticleDivcol() {
        return articleDivcol;
    }

    public void setArticleDivcol(String articleDivcol) {
        this.articleDivcol = articleDivcol;
    }

    /**
     * Returns the held list itself, not a copy, so edits through it change this card.
     */
    public List<HotRecommendList> getHotRecommendList() {
        return hotRecommendList;
    }

    public void setHotRecommendList(List<HotRecommendList> hotRecommendList) {
        this.hotRecommendList = hotRecommendList;
    }
}
