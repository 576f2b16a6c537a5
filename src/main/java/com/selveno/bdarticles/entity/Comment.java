package com.selveno.bdarticles.entity;

/**
 * A comment on an article (artid, divcol): its text and the time it passed review.
 */
public class Comment {
    private String artid;
    private String divcol;
    private String content;
    private long checktime;

    public String getArtid() {
        return artid;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getContent() {
        return content;
    }

    public long getChecktime() {
        return checktime;
    }
}
