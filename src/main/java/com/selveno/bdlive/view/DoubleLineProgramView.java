package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Live replay card (element type 27): the same channel line as SingleLineProgramView, in two rows.
 */
public class DoubleLineProgramView extends SingleLineProgramView {
    public DoubleLineProgramView(Context context) {
        super(context);
    }

    public DoubleLineProgramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false);
    }
}
