/*
 * Shows one FloatDigital's icon in this image view through ImageLoader and makes a tap open its
 * link through AppNavigator.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.selveno.bdarticles.entity.FloatDigital;

import app.glide.ImageLoader;
import navigation.AppNavigator;

/**
 * The digital page's floating ad: its picture, which opens its link when tapped.
 */
public class NewFloatView extends AppCompatImageView {
    public NewFloatView(Context context) {
        super(context);
    }

    public NewFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(FloatDigital data) {
        ImageLoader.loadWithTimeout(getContext(), data.getIcon(), this);
        // The listener keeps the data object, so each setData call points the tap at the new
        // item's link.
        setOnClickListener(v -> AppNavigator.openUrl(data.getLink(), getContext()));
    }
}
