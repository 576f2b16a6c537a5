/*
 * Changes only the typeface that FontTextView applies, using the bold one from ThemeConfig
 * instead, and leaves everything else as it is.
 */
package com.selveno.bdviews.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.screen.ThemeConfig;

/**
 * FontTextView in the bold app font (assets fonts/font_bold.ttf, through ThemeConfig).
 */
public class FontTextViewWithBold extends FontTextView {

    public FontTextViewWithBold(Context context) {
        super(context);
    }

    public FontTextViewWithBold(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextViewWithBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * FontTextView's constructor calls appTypeface, so this override already runs inside
     * super(...), before any constructor body here. It reads no field of this class, so that order
     * does not change its result.
     */
    @Override
    protected Typeface appTypeface() {
        return ThemeConfig.getInstance().getTypefaceBold();
    }
}
