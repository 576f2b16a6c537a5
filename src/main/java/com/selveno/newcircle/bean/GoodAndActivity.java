/*
 * Plain mutable holder for one carousel card, filled and read only through its getters and
 * setters; it has no logic, so whatever the type value means is decided where the card is read.
 */
package com.selveno.newcircle.bean;

/**
 * One card of a post's goods/activity carousel: type 1 goods (price, sold number), 2 activity.
 */
public class GoodAndActivity {
    private String id;
    private int type;
    private String cover;
    private String name;
    /**
     * price and number are Strings shown as given; this class does no arithmetic on either of
     * them.
     */
    private String price;
    private String number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
