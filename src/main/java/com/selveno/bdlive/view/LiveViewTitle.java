/*
 * Section heading text set to a bold typeface, with 10dp padding on the left, top and right and
 * 5dp below.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/** Bold heading over a section of a live page (channels, programs, news). */
public class LiveViewTitle extends AppCompatTextView {

    public LiveViewTitle(Context context) {
        this(context, null);
    }

    public LiveViewTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
        // Density turns dp into pixels, e.g. 30px and 15px below at density 3.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad / 2);
    }
}
