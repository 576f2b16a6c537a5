package com.selveno.bdconference.entity;

/**
 * Request body of the user search (lnoa/api/user/info/list): the name to look for and the page.
 */
public class UserSearch {
    private String realName;
    private int pageNum;
    private int pageSize;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
