/*
 * Copies the click, virtual click and comment counts reported by the topic detail screen into the
 * tapped topic, then asks the adapter to refresh that row with the "updateNumber" payload.
 */
package com.selveno.newcircle.adapter.two;

import com.selveno.newcircle.activity.TopicDetailActivity;

public class NumberUpdateListener implements TopicDetailActivity.NumberChangeListener {

    public final ItemClickListener listener;

    public NumberUpdateListener(ItemClickListener listener) {
        this.listener = listener;
    }

    // Number数据更新
    @Override
    public void onNumberChanged(int click, int virtualClick, int comment) {
        listener.item.setClick(click);
        listener.item.setVirtualClick(virtualClick);
        listener.item.setComment(comment);

        // Uses the position captured when the card was bound.
        listener.adapter.notifyItemChanged(listener.position, "updateNumber");
    }

}
