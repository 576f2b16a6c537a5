/*
 * Builds three equal-width text buttons in the constructor and sends each tap on to the listener
 * as an int code. The listener is read at tap time, so it can be set or replaced after the view is
 * built.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * The row of actions under an article in app mode 2: like, collect and share, each handed to the
 * ActionListener (ACTION_APPROVE, ACTION_COLLECT, ACTION_SHARE).
 */
public class ContentActionCenterView extends LinearLayout {
    /**
     * The constructor adds the buttons in code order, so from left to right they carry 1, 2 and 3.
     */
    public static final int ACTION_APPROVE = 1;
    public static final int ACTION_COLLECT = 2;
    public static final int ACTION_SHARE = 3;

    public interface ActionListener {
        void onAction(int action);
    }

    public ActionListener listener;

    public ContentActionCenterView(Context context) {
        this(context, null);
    }

    public ContentActionCenterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addAction("点赞", ACTION_APPROVE);
        addAction("收藏", ACTION_COLLECT);
        addAction("分享", ACTION_SHARE);
    }

    void addAction(String name, int action) {
        TextView button = new TextView(getContext());
        button.setText(name);
        button.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, so this vertical padding does not scale with screen
        // density.
        button.setPadding(0, 24, 0, 24);
        // While no listener is set, a tap is dropped rather than queued.
        button.setOnClickListener(v -> {
            if (listener != null) listener.onAction(action);
        });
        // Width 0 with weight 1 gives each of the three buttons a third of the row's width.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
