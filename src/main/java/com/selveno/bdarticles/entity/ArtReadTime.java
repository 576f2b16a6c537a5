package com.selveno.bdarticles.entity;

/**
 * An article read-time record of data-statistics/api/article/data/insert (sent and answered).
 * Nothing in the app builds or reads one yet; the presenters pass it as given.
 */
public class ArtReadTime {
}
