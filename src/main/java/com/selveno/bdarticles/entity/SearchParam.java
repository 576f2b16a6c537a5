package com.selveno.bdarticles.entity;

/**
 * Body of globalsearch/api/search/getReptiles: size results whose title matches, from start on.
 */
public class SearchParam {
    private String title;
    private int size;
    private int start;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
