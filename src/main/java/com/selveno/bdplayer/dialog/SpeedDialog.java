/*
 * The constructor adds one centered row per entry of SPEEDS, labelled by the TITLES entry of the
 * same index, and marks 1.0X. select marks the tapped row, hides the list and passes the speed and
 * label to the listener if one is set.
 */
package com.selveno.bdplayer.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The speed list a panel shows over the video: one row per speed; a tap reports the speed and its
 * label, marks the row and closes the list.
 */
public class SpeedDialog extends LinearLayout {

    public interface SelectListener {
        void onSelect(float speed, String title);
    }

    /**
     * Parallel arrays: each index pairs a speed with its label, so both must keep the same length
     * and order.
     */
    public static final float[] SPEEDS = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    public static final String[] TITLES = {"0.75X", "1.0X", "1.25X", "1.5X", "2.0X"};

    public SelectListener selectListener;

    public SpeedDialog(Context context) {
        this(context, null);
    }

    public SpeedDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        for (int i = 0; i < SPEEDS.length; i++) {
            TextView row = new TextView(context);
            row.setText(TITLES[i]);
            row.setGravity(Gravity.CENTER);
            row.setPadding(48, 24, 48, 24);
            final int index = i;
            row.setOnClickListener(v -> select(index));
            addView(row);
        }
        // Index 1 is 1.0, the normal speed.
        mark(1);
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    private void select(int index) {
        mark(index);
        setVisibility(GONE);
        if (selectListener != null) {
            selectListener.onSelect(SPEEDS[index], TITLES[index]);
        }
    }

    private void mark(int index) {
        // Every child is a row added by the constructor, so each cast holds; the chosen row turns
        // green and the others white.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? Color.rgb(76, 175, 80) : Color.WHITE);
        }
    }
}
