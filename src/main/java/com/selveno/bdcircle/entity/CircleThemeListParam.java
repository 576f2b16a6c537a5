package com.selveno.bdcircle.entity;

/**
 * Request body of a page of circle themes (circle/api/theme/list). Each feed sets its selectors:
 * a circle, followed ("1"), recommended ("1"), or one user's own themes (my 1, with userId, type
 * and status); video 1 keeps videos only and -1 leaves them out, cover 1 keeps themes with a cover.
 */
public class CircleThemeListParam {
    private String circleId;
    private int video;
    private int cover;
    private String follow;
    private String recommend;
    private Integer my;
    private String type;
    private String userId;
    private Integer status;
    private int pageNum;
    private int pageSize;

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public void setCover(int cover) {
        this.cover = cover;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setMy(int my) {
        this.my = my;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
