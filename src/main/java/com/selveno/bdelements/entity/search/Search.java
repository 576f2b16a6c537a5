package com.selveno.bdelements.entity.search;

/**
 * One word of the search history: its record id and the keyword searched.
 */
public class Search {
    private final String id;
    private final String keyword;

    public Search(String id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }

    public String getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }
}
