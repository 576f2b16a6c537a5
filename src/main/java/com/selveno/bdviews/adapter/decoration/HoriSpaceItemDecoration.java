package com.selveno.bdviews.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal gap of space pixels between neighbouring items of a row (a horizontal list, or the
 * columns of a grid); nothing before the first or after the last.
 */
public class HoriSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public HoriSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager
                && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            int spanCount = ((GridLayoutManager) lm).getSpanCount();
            int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            outRect.left = space * spanIndex / spanCount;
            outRect.right = space - space * (spanIndex + 1) / spanCount;
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position > 0 ? space : 0;
    }
}
