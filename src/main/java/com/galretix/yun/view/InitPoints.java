/*
 * Draws a row of equal-width indicator dots and moves the highlight between them by toggling each
 * dot's enabled state, which its background drawable reflects.
 */
package com.galretix.yun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selveno.bdviews.R;
import com.selveno.bdviews.image.BaseImageView;

public class InitPoints extends LinearLayout {
    /**
     * Static, so all instances share it. Each construction overwrites it with the dp2 dimension in
     * pixels before any dots are added.
     */
    public static int dotHeight=4;

    public InitPoints(Context context) {
        this(context, null);
    }

    public InitPoints(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InitPoints(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InitPoints(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        dotHeight=context.getResources().getDimensionPixelSize(R.dimen.dp2);
    }

    public void addDot(boolean check,int index) {
        BaseImageView dot = new BaseImageView(getContext());
        dot.setBackgroundResource(com.galretix.yun.R.drawable.selector_init_point);

        dot.setEnabled(check);
        // Zero width with weight 1 makes every dot take an equal share. E.g. 5 dots each get a
        // fifth of the width left after margins.
        LayoutParams layoutParams = new LayoutParams(0, dotHeight);
        layoutParams.weight=1;
        // Only dots after the first get a left gap, so the row has no leading margin.
        if(index!=0)
            layoutParams.leftMargin=getContext().getResources().getDimensionPixelSize(R.dimen.dp10);
        dot.setLayoutParams(layoutParams);

        addView(dot);
    }

    public void updateSelection(int last,int current){
        // Equal indices return early, so that dot is not enabled and then immediately disabled.
        if(last==current){
            return;
        }
        View curr=getChildAt(current);
        View prev=getChildAt(last);
        // getChildAt returns null for an index out of range, so either position may be invalid
        // without throwing.
        if(curr!=null){
            curr.setEnabled(true);
        }
        if(prev!=null){
            prev.setEnabled(false);
        }
    }
}
