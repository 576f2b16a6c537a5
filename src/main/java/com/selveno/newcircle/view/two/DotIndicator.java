/*
 * Draws the dots itself. onMeasure sizes the view from totalCount, radius and gap, and onDraw
 * paints totalCount circles left to right, colouring the one at current. setTotalCount resets
 * current to 0, and bindViewPager then moves current with the pager. Because of this, set the
 * count before binding: calling setTotalCount after binding puts the dot back on 0 while the pager
 * may be on another page.
 */
package com.selveno.newcircle.view.two;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager, the current page's dot filled in the accent colour.
 */
public class DotIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int totalCount;
    private int current;

    public DotIndicator(Context context) {
        this(context, null);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 2 the radius is 6 px and the gap is 12 px.
        radius = 3 * density;
        gap = 6 * density;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        current = 0;
        // requestLayout is needed because the width depends on the count; invalidate alone would
        // redraw at the old size.
        requestLayout();
        invalidate();
    }

    /** Follows the pager: the dot of the selected page is the current one. */
    public void bindViewPager(ViewPager pager) {
        // Takes the pager's page at once, so the dot is right before any page change happens.
        current = pager.getCurrentItem();
        // Each call adds another listener to the pager.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is every dot's diameter plus one gap between each pair of neighbours. 5 dots at
        // density 2 give 5*12 + 4*12 = 108 px plus padding, and 0 dots give only the padding.
        int width = (int) (totalCount * 2 * radius + Math.max(0, totalCount - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the dots in the actual height, which can be larger than the measured 2*radius.
        float cy = getHeight() / 2f;
        for (int i = 0; i < totalCount; i++) {
            // If current falls outside 0..totalCount-1, every dot is drawn grey.
            paint.setColor(i == current ? Color.parseColor("#2F7CF6") : Color.parseColor("#C8CCD4"));
            // The centre of dot i is left padding + radius + i*(diameter + gap). With radius 6 and
            // gap 12, the centres are 6, 24 and 42 px past the padding.
            canvas.drawCircle(getPaddingLeft() + radius + i * (2 * radius + gap), cy, radius, paint);
        }
    }
}
