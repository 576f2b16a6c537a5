package com.selveno.newcircle.bean;

/**
 * A user's circle role: isCircleMaster 1 for a circle owner, who has a shop (shopId).
 */
public class UserCircleRole {
    private int isCircleMaster;
    private String shopId;

    public int getIsCircleMaster() {
        return isCircleMaster;
    }

    public void setIsCircleMaster(int isCircleMaster) {
        this.isCircleMaster = isCircleMaster;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
