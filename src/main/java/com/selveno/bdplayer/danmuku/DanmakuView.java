/*
 * addDanmaku builds a white single-line label and puts it in the next of four rows in turn. A
 * six-second linear animation moves the label on each update and removes it at the end. nextRow is
 * the only state kept between calls.
 */
package com.selveno.bdplayer.danmuku;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import danmaku.DanmakuItem;

/**
 * The danmaku layer over a player: each added item is a line of text that crosses the view from
 * right to left in one of a few rows and is removed when it has left.
 */
public class DanmakuView extends FrameLayout {
    private static final int ROWS = 4;
    private static final long DURATION = 6000;
    private int nextRow;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDanmaku(DanmakuItem item) {
        if (item == null || item.getText() == null || item.getText().isEmpty()) {
            return;
        }
        TextView text = new TextView(getContext());
        text.setText(item.getText());
        text.setTextColor(Color.WHITE);
        text.setShadowLayer(2, 1, 1, Color.BLACK);
        text.setSingleLine(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Rows are 28 dp apart: at density 3, row 2 sits 168 px down. The row counter then wraps
        // 3→0.
        params.topMargin = (int) (nextRow * 28 * getResources().getDisplayMetrics().density);
        nextRow = (nextRow + 1) % ROWS;
        addView(text, params);
        // Captured once, so an item starts at the right edge as the view was sized when the item
        // was added.
        float start = getWidth();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            // The label's width is read each frame because it is 0 until measured. At f = 1 the
            // offset is −width, just past the left edge.
            text.setTranslationX(start - f * (start + text.getWidth()));
            if (f >= 1f) {
                removeView(text);
            }
        });
        animator.start();
    }
}
