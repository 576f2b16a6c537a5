package com.selveno.bdelements.entity.search;

/**
 * One hot search word of articletage/api/hot/words/all.
 */
public class HotSearch {
    private String name;

    public String getName() {
        return name;
    }
}
