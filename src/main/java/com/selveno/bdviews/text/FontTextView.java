package com.selveno.bdviews.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.screen.ThemeConfig;

/**
 * Text view in the app font: the typeface that the Application put into ThemeConfig
 * (assets fonts/font_normal.ttf).
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(appTypeface());
    }

    /** The typeface this view shows its text in. */
    protected Typeface appTypeface() {
        return ThemeConfig.getInstance().getTypeface();
    }
}
