/*
 * Reads the corner radius once in the constructor and rebuilds a rounded rectangle over the full
 * bounds on every size change. onDraw then clips the image drawing to it.
 */
package com.selveno.bdviews.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.selveno.bdviews.R;

/**
 * Image view with rounded corners (covers); the radius is the corner_radius attribute, 6dp by
 * default.
 */
public class CornerImageView extends BaseImageView {
    private final Path clipPath = new Path();
    private final float radius;

    public CornerImageView(Context context) {
        // Both shorter constructors funnel into the three-argument one, so the final radius field
        // is always assigned.
        this(context, null);
    }

    public CornerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try (TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView)) {
            // getDimension returns pixels. Without the attribute, the dp6 dimension resource is
            // the fallback.
            radius = a.getDimension(R.styleable.CornerImageView_corner_radius,
                    context.getResources().getDimension(R.dimen.dp6));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // Equal x and y radii give circular corners. Reset keeps earlier shapes from piling up.
        // For example, a 300x200 view with radius 18px is clipped to that rectangle with 18px arcs
        // at each corner.
        clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
