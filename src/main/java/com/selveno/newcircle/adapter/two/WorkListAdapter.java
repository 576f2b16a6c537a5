package com.selveno.newcircle.adapter.two;

import android.content.Context;

import java.util.List;

/**
 * The grid of a user's works: the cards of LikeListAdapter, whose videos open the player on the
 * user's works feed ("work").
 */
public class WorkListAdapter extends LikeListAdapter {

    public WorkListAdapter(Context context, List items) {
        super(context, items);
        feed = "work";
    }
}
