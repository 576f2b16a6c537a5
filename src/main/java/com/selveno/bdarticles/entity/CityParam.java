package com.selveno.bdarticles.entity;

/**
 * Body of articletage/api/city/list: the cities under one parent region.
 */
public class CityParam {
    private int parentId;

    public CityParam(int parentId) {
        this.parentId = parentId;
    }
}
