package com.selveno.bdviews.list;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical layout for a list that sits inside a scrolling page: the list lays out all its rows
 * and the page does the scrolling, so the list never scrolls itself.
 */
public class OptimizedLinearLayoutManager extends LinearLayoutManager {

    public OptimizedLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
