package com.selveno.bdconnector.entity;

/**
 * Request body of a paged list: the page number (from 1) and the page size.
 */
public class CommonPageParam {
    private int pageNum;
    private int pageSize;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
