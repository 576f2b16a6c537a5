package listener;

import com.selveno.newcircle.adapter.TopIcListAdapter;
import com.selveno.newcircle.dialog.TopicActionDialog;
import com.selveno.newcircle.entity.TopIcDetail;

/**
 * Writes the click, virtual click and comment counts reported for a topic back into the topic
 * card at position, and redraws only its counters (payload "updateNumber").
 */
public class NumberChangeListener implements TopicActionDialog.OnNumberChangeListener {
    private final TopIcListAdapter adapter;
    private final TopIcDetail item;
    private final int position;

    public NumberChangeListener(TopIcListAdapter adapter, TopIcDetail item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onNumberChanged(int click, int virtualClick, int comment) {
        item.setClick(click);
        item.setVirtualClick(virtualClick);
        item.setComment(comment);
        adapter.notifyItemChanged(position, "updateNumber");
    }
}
