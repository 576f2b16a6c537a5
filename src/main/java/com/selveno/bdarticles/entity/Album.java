package com.selveno.bdarticles.entity;

/**
 * An album (栏目) as cms/app/album/info, cms/app/album/list and cms/app/album/album answer it:
 * its id and name, which the album strip of an article (AlbumView) shows.
 */
public class Album {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
