package com.selveno.bdarticles.entity;

/**
 * A group of media types, or a city, as background/api/media/type/allGroup and
 * background/api/region/getCity answer it. Nothing in the app reads its fields yet.
 */
public class MediaTypeGroup {
}
