/*
 * Keeps a list of circles and the index of the selected one, and rebuilds one text row per circle
 * whenever either changes. A row tap goes through setSelect, which recolors the rows, before the
 * listener gets the circle. show and hide only toggle visibility.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.newcircle.entity.CircleDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down list of circles under the title of the post screen: one row per circle, the
 * selected one highlighted; a tap selects the circle and tells the listener.
 */
public class SendTopSelectView extends LinearLayout {

    public interface Listener {
        void onSelect(CircleDetail circle);
    }

    private final List<CircleDetail> circles = new ArrayList<>();
    private Listener listener;
    /**
     * -1 means no circle is selected.
     */
    private int selected = -1;

    public SendTopSelectView(Context context) {
        this(context, null);
    }

    public SendTopSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setList(List list) {
        circles.clear();
        if (list != null) {
            for (Object item : list) {
                circles.add((CircleDetail) item);
            }
        }
        // Old indexes would point at other circles, so a new list starts unselected.
        selected = -1;
        render();
    }

    public void setSelect(int index) {
        selected = index;
        render();
    }

    /** The selected circle, or null when none is. */
    public CircleDetail getSelect() {
        // The range check covers -1 and any index setSelect was given that lies beyond the list.
        return selected >= 0 && selected < circles.size() ? circles.get(selected) : null;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void render() {
        removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < circles.size(); i++) {
            // A final copy of i for the click lambda.
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(circles.get(i).getName());
            row.setPadding(padding, padding, padding, padding);
            // Only the selected row gets the highlight color.
            row.setTextColor(i == selected ? Color.parseColor("#2F7CF6") : Color.parseColor("#222222"));
            row.setOnClickListener(v -> {
                setSelect(index);
                // The circle is read after setSelect has re-rendered; re-rendering leaves circles
                // itself unchanged.
                if (listener != null) listener.onSelect(circles.get(index));
            });
            addView(row);
        }
    }
}
