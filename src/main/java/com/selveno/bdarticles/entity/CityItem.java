package com.selveno.bdarticles.entity;

/**
 * One province or city of articletage/api/city/list. Nothing in the app reads its fields yet.
 */
public class CityItem {
}
