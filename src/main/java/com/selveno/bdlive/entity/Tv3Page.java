package com.selveno.bdlive.entity;

import java.util.List;

/**
 * The TV page of cms/app/page/tv3: its channels and its articles.
 */
public class Tv3Page implements java.io.Serializable {
    public List<com.selveno.bdbase.entity.Domain> channels;
    public List<com.selveno.bdbase.entity.Article> articles;

    public List<com.selveno.bdbase.entity.Domain> getChannels() {
        return channels;
    }

    public List<com.selveno.bdbase.entity.Article> getArticles() {
        return articles;
    }
}
