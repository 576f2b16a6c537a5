/*
 * Draws a divider under each row except the last. getItemOffsets reserves one pixel under a row
 * and onDraw paints that strip. Both use isLast, so the reserved space and the drawn line always
 * agree.
 */
package com.selveno.bdviews.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.R;

/**
 * One-pixel line under every row but the last, inset from both sides by margin pixels.
 */
public class DividerLine extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int margin;
    private final int height = 1;

    public DividerLine(Context context, int margin) {
        this.margin = margin;
        paint.setColor(context.getResources().getColor(R.color.divider_line, null));
    }

    /**
     * With no adapter every row counts as last; with five items, positions 0 to 3 get a divider
     * and position 4 gets none.
     */
    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return adapter == null || parent.getChildAdapterPosition(view) >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : height);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The line spans the list's inner width, less margin on each side.
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight() - margin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) continue;
            // Starting below the bottom margin puts the line in the reserved pixel rather than
            // over the row.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
