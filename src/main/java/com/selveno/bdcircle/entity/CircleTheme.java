package com.selveno.bdcircle.entity;

/**
 * A theme (post) of a circle (circle/api/theme/list, one): its id and column (divcol), author,
 * circle, title and text, and the cover of its video.
 */
public class CircleTheme {
    private String id;
    private String divcol;
    private String userId;
    private String circleName;
    private String title;
    private String content;
    private String videoCover;
    private String video;
    private int commentNum;

    public String getId() {
        return id;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getUserId() {
        return userId;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getVideoCover() {
        return videoCover;
    }

    /** The address of the theme's video. */
    public String getVideo() {
        return video;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }
}
