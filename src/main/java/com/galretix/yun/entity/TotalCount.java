/*
 * Holds a total user count and a click count as boxed Longs. Both stay null until their setter
 * runs.
 */
package com.galretix.yun.entity;

public class TotalCount {

    /**
     * 用户总数
     */
    private Long userNum;
    /**
     * 点击量
     */
    private Long clickNum;

    public Long getClickNum() {
        return clickNum;
    }

    public Long getUserNum() {
        return userNum;
    }

    public void setClickNum(Long clickNum) {
        this.clickNum = clickNum;
    }

    public void setUserNum(Long userNum) {
        this.userNum = userNum;
    }
}
