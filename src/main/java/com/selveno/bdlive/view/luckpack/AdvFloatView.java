/*
 * Frame that inflates a parent layout containing a FloatView and forwards text, the click listener
 * and red-pack data straight to it. Callers never touch the inner view. Every setter dereferences
 * floatView, so they work only after initView has run in the constructor.
 */
package com.selveno.bdlive.view.luckpack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.RedPackInfo;

/**
 * 应用内广告浮窗
 */
public class AdvFloatView extends FrameLayout {
    public FloatView floatView;

    /**
     * All constructors chain into the four-argument one, so initView runs once.
     */
    public AdvFloatView(Context context) {
        this(context, null);
    }

    public AdvFloatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AdvFloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_luck_pack_float_parent, this);
        floatView = findViewById(R.id.float_view);
    }


    public void setText(String text) {
        floatView.setCountDownText(text);
    }

    public void setClickListener(FloatView.FloatClickListener clickListener) {
        floatView.setClickListener(clickListener);
    }

    public void setData(RedPackInfo data) {
        floatView.setData(data);
    }

}
