package com.selveno.bdarticles.entity;

/**
 * Body of cms/app/sim/arts: the article (arid, divcol) whose similar articles are wanted, and how
 * many.
 */
public class SimParam {
    private String arid;
    private String divcol;
    private int size;

    public void setArid(String arid) {
        this.arid = arid;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
