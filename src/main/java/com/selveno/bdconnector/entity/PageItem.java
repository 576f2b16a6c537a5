package com.selveno.bdconnector.entity;

import java.util.List;

/**
 * One page of a paged list: the records of the page and the total count of all pages.
 */
public class PageItem<T> {
    private List<T> records;
    private int total;

    public List<T> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }
}
