package com.selveno.bdarticles.entity;

/**
 * A content channel (column) of the CMS: its id and name, cover icon and description, and whether
 * the user has subscribed to it.
 */
public class Channel {
    private int columnId;
    private String columnName;
    private String icon;
    private String description;
    private boolean subscribe;

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }
}
