/*
 * Adds space pixels above each item outside the first row, so rows are separated while the top of
 * the list stays flush.
 */
package com.selveno.bdviews.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical gap of space pixels between rows (of a list, or of a grid); nothing above the first
 * row.
 */
public class VertSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public VertSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int firstRow = 1;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            // In a grid, the first spanCount positions form the first row: with 3 spans, positions
            // 0 to 2 get no gap and positions 3 onward get space.
            firstRow = ((GridLayoutManager) lm).getSpanCount();
        }
        outRect.top = position >= firstRow ? space : 0;
    }
}
