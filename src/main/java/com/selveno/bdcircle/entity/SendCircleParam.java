package com.selveno.bdcircle.entity;

/**
 * Request body of a new circle theme (circle/api/theme/save): the circle, title and text, the
 * uploaded images or video with its cover and their media details, and longText 1 for a long
 * (titled) text.
 */
public class SendCircleParam {
    private String circleId;
    private String title;
    private String content;
    private String img;
    private String imgMsg;
    private String video;
    private String videoCover;
    private String videoMsg;
    private int longText;

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgMsg(String imgMsg) {
        this.imgMsg = imgMsg;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoMsg(String videoMsg) {
        this.videoMsg = videoMsg;
    }

    public void setLongText(int longText) {
        this.longText = longText;
    }
}
