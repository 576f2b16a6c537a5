/*
 * Carries a push token together with a manufacturer, an id and a user id as a plain mutable bean.
 * The setters store values unchecked and no constructor fills them, so every field stays null
 * until it is set.
 */
package com.renmeno.pushtencent.entity;

public class RegIdParam {
    private String pushToken;

    private String manufacturer;

    private String id;

    private String userId;

    public String getId() {
        return id;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
