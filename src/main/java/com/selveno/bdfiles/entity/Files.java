package com.selveno.bdfiles.entity;

/**
 * A file stored by the server's upload API: its id and divcol (the store it is in), its URL and, for
 * a video, the cover frame (mcover), the video information (videoMsg, JSON) and the transcoding
 * status (2: ready, oldUrl the address as uploaded); for a picture, its size in pixels.
 */
public class Files {
    private String id;
    private String divcol;
    private String url;
    private String oldUrl;
    private String mcover;
    private String videoMsg;
    private int imgWidth;
    private int imgHeight;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDivcol() {
        return divcol;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOldUrl() {
        return oldUrl;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public String getMcover() {
        return mcover;
    }

    public void setMcover(String mcover) {
        this.mcover = mcover;
    }

    public String getVideoMsg() {
        return videoMsg;
    }

    public void setVideoMsg(String videoMsg) {
        this.videoMsg = videoMsg;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
