/*
 * A RelativeLayout whose size is worked out from the width it is offered and then handed to its
 * children as exact bounds.
 */
package com.selveno.newcircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selveno.newcircle.R;

/**
 * 宽度按可用宽度乘以 widthToScreen 计算，高度按该宽度乘以 heightToWidth 计算，两个比例默认都为 1
 */
public class ScaleRelativeLayout extends RelativeLayout {

    public float widthRatio;
    public float heightRatio;

    public ScaleRelativeLayout(Context context) {
        this(context, null);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleRelativeLayout);
        widthRatio = typedArray.getFloat(R.styleable.ScaleRelativeLayout_widthToScreen, 1.0f);
        heightRatio = typedArray.getFloat(R.styleable.ScaleRelativeLayout_heightToWidth, 1.0f);
        typedArray.recycle();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes come from the width spec, so the height spec is ignored. For example, 1080 px
        // offered with widthToScreen 0.5 and heightToWidth 0.75 gives 540 by 405, with fractions
        // dropped by the int cast. An unspecified width gives 0 for both.
        int width = (int) (getDefaultSize(0, widthMeasureSpec) * widthRatio);
        int height = (int) (getDefaultSize(0, widthMeasureSpec) * widthRatio * heightRatio);
        setMeasuredDimension(width, height);
        // Exact specs make RelativeLayout measure and place its children within the computed size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }
}
