package com.selveno.bdarticles.entity;

import com.selveno.bdbase.entity.Article;

import java.util.List;

/**
 * One program day of facade/app/ppc/getById: the day's video url and its articles.
 */
public class ProgramDateData {
    private String url;
    private List<Article> articles;

    public String getUrl() {
        return url;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
