package com.selveno.bdelements.entity;

import java.util.List;

/**
 * Answer of facade/app/tab/pageWithInit: the tab's pages and the position of the one to show
 * first.
 */
public class PageWithInit {
    private List<Page> tabs;
    private int init;

    public List<Page> getTabs() {
        return tabs;
    }

    public int getInit() {
        return init;
    }
}
