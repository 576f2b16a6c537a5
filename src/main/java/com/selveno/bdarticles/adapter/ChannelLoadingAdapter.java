package com.selveno.bdarticles.adapter;

import android.app.Activity;

import java.util.List;

/**
 * The channel rows of a paged list: pages after the first are added to the end.
 */
public class ChannelLoadingAdapter extends ChannelAdapter {

    public ChannelLoadingAdapter(Activity activity) {
        super(activity);
    }

    public void addData(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = channels.size();
        channels.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }
}
