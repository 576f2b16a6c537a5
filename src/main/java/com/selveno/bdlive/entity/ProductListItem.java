package com.selveno.bdlive.entity;

/**
 * A product of the shop of a live room (shopclient/api/shopProduct/listByActivityId).
 */
public class ProductListItem implements java.io.Serializable {
}
