package com.selveno.bdarticles.entity;

/**
 * Body of cms/app/art/userReadList: the article (artId, divcol) whose readers are asked for.
 */
public class ReadUserParam {
    private String artId;
    private String divcol;

    public void setArtId(String artId) {
        this.artId = artId;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }
}
