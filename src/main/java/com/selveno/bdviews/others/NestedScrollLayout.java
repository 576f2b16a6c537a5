/*
 * A NestedScrollView that passes each change of its scroll position to one optional listener,
 * after the base class has handled the change.
 */
package com.selveno.bdviews.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * Scroll container for a page with nested lists that reports every scroll to its listener.
 */
public class NestedScrollLayout extends NestedScrollView {
    /**
     * Only one listener is held: setListener replaces the previous one, and null stops the
     * callbacks.
     */
    private ScrollListener listener;

    public interface ScrollListener {
        void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public NestedScrollLayout(@NonNull Context context) {
        super(context);
    }

    public NestedScrollLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l and t are the new horizontal and vertical offsets, and oldl and oldt are the previous
        // ones. They are passed on in that order as scrollX, scrollY, oldScrollX and oldScrollY.
        if (listener != null) listener.onScrollChange(this, l, t, oldl, oldt);
    }
}
