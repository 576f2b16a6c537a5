package com.selveno.bdelements.entity;

/**
 * A face-swap template or task of operatingtools/api/faceSwapSource. As a query it carries type
 * (1 video) and the page (pageNum, pageSize); as a new task the user's photo (sourceImg), the
 * template (target) and its cover; as a listed item its id, type, cover and link (the media).
 */
public class Faceswap {
    private String id;
    private Integer type;
    private Integer pageNum;
    private Integer pageSize;
    private String sourceImg;
    private String target;
    private String cover;
    private String link;

    public String getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setSourceImg(String sourceImg) {
        this.sourceImg = sourceImg;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLink() {
        return link;
    }
}
