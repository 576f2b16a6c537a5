/*
 * Draws a horizontal rule inside a view whose height is the top space, the line and the bottom
 * space, all converted from dp to pixels once in the constructor. onMeasure reserves that height
 * and onDraw paints the line at its fixed offset.
 */
package com.selveno.bdbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.selveno.bdviews.R;

/**
 * One-pixel divider line between page elements, with spaceTop and spaceBottom dp of room above
 * and below it.
 */
public class DividerLineView extends View {
    private final Paint paint = new Paint();
    private final int topPx;
    private final int bottomPx;

    public DividerLineView(int spaceTop, int spaceBottom, Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded, not truncated: spaceTop 5 at density 1.5 gives 7.5, stored as 8 pixels.
        topPx = Math.round(spaceTop * density);
        bottomPx = Math.round(spaceBottom * density);
        paint.setColor(context.getResources().getColor(R.color.divider_line, null));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, but height ignores it, so the view is always topPx + 1
        // + bottomPx tall.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), topPx + 1 + bottomPx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line spans the padded width but ignores top padding, so it always sits topPx below
        // the view's top edge.
        canvas.drawRect(getPaddingLeft(), topPx, getWidth() - getPaddingRight(), topPx + 1, paint);
    }
}
