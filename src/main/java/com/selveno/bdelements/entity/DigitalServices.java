package com.selveno.bdelements.entity;

import java.io.Serializable;

/**
 * One entry of the hot-voice ranking: the title of an article to read aloud. Serializable, so
 * that the list goes to the reading screen as an extra.
 */
public class DigitalServices implements Serializable {
    private String articleTitle;

    public String getArticleTitle() {
        return articleTitle;
    }
}
