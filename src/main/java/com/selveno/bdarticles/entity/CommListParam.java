package com.selveno.bdarticles.entity;

/**
 * Body of cms/app/art/comments: one page of an article's comments (arid, divcol), ordered by
 * orderCol, ascending when asc.
 */
public class CommListParam {
    private int page;
    private int size;
    private boolean asc;
    private String arid;
    private String orderCol;
    private String divcol;

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }

    public void setArid(String arid) {
        this.arid = arid;
    }

    public void setOrderCol(String orderCol) {
        this.orderCol = orderCol;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }
}
