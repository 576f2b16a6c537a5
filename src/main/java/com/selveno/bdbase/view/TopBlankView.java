package com.selveno.bdbase.view;

import android.content.Context;
import android.view.View;

/**
 * Blank space of a fixed height (in dp) above or below a page element.
 */
public class TopBlankView extends View {
    private final int heightPx;

    public TopBlankView(int heightDp, Context context) {
        super(context);
        heightPx = Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), heightPx);
    }
}
