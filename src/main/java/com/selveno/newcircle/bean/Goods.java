/*
 * Mutable holder for one goods item; being Serializable lets TopIcDetailNew write it into a Parcel
 * with writeSerializable and read it back with readSerializable.
 */
package com.selveno.newcircle.bean;

import java.io.Serializable;

/**
 * A goods item of a circle owner's shop that a post may carry.
 */
public class Goods implements Serializable {
    private String id;
    private String name;
    private String image;
    /**
     * Kept as a String, so no rounding or arithmetic is done on the price here.
     */
    private String discountPrice;
    /**
     * A plain int count that holds whatever was set, and 0 when nothing was.
     */
    private int soldInventory;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getSoldInventory() {
        return soldInventory;
    }

    public void setSoldInventory(int soldInventory) {
        this.soldInventory = soldInventory;
    }
}
