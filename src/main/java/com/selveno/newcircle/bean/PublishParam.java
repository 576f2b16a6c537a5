/*
 * Mutable request body for publishing a post, filled field by field through setters. The class
 * checks nothing, so the code that fills it decides which fields a given type needs. Fields for
 * other kinds of post may stay null. type and videoOrientation default to 0 when unset, and for
 * type 0 is the text kind.
 */
package com.selveno.newcircle.bean;

/**
 * Body of the publish request: type 0 text, 1 pictures (img: comma-separated URLs), 2 video
 * (uploadId/uploadDivcol, videoCover, coverRatio "3:4" or "4:3"); optional circle activity, goods and quoted article.
 */
public class PublishParam {
    private String circleId;
    private String circleName;
    private String title;
    private String content;
    private long type;
    /**
     * Holds every picture URL in one comma-separated String, so three pictures a, b and c become
     * "a,b,c".
     */
    private String img;
    /**
     * uploadId and uploadDivcol go together to describe the uploaded video of a type 2 post.
     */
    private String uploadId;
    private String uploadDivcol;
    private String videoCover;
    /**
     * A long kept separately from coverRatio; nothing here keeps the two consistent.
     */
    private long videoOrientation;
    /**
     * The setter stores any String without checking it against the two expected ratios.
     */
    private String coverRatio;
    /**
     * activityId and goodsId are optional; each may stay null when the post carries no activity or
     * goods.
     */
    private String activityId;
    private String goodsId;
    /**
     * The five article fields describe one quoted article together. articleId identifies it, and
     * its title, covers, Divcol and URL travel with it.
     */
    private String articleId;
    private String articleTitle;
    private String articleCovers;
    private String articleDivcol;
    private String articleUrl;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUploadDivcol() {
        return uploadDivcol;
    }

    public void setUploadDivcol(String uploadDivcol) {
        this.uploadDivcol = uploadDivcol;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public long getVideoOrientation() {
        return videoOrientation;
    }

    public void setVideoOrientation(long videoOrientation) {
        this.videoOrientation = videoOrientation;
    }

    public String getCoverRatio() {
        return coverRatio;
    }

    public void setCoverRatio(String coverRatio) {
        this.coverRatio = coverRatio;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }
}
