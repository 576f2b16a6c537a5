package com.selveno.bdarticles.adapter;

import android.app.Activity;

import java.util.List;

/**
 * The article rows of a digital page list; label names the list and titles the pages its
 * articles open in.
 */
public class DigitalListAdapter extends ArticleLoadingAdapter {

    public DigitalListAdapter(List list, Activity activity, boolean noCover, boolean noInfo, String label) {
        super(list, activity, noCover, noInfo);
        setPageName(label);
    }
}
