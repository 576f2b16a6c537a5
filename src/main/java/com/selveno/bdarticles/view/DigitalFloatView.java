package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * The floating picture of the digital page's layout (the configured ad shows in NewFloatView).
 */
public class DigitalFloatView extends AppCompatImageView {
    public DigitalFloatView(Context context) {
        super(context);
    }

    public DigitalFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
