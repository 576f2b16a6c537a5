package com.selveno.bdarticles.entity;

/**
 * Body of script-server/api/script/getAllRegionMedia. Nothing in the app builds one yet.
 */
public class RegionByIdParam {
}
