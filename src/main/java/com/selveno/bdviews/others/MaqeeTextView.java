package com.selveno.bdviews.others;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text view that scrolls its text as a marquee without needing focus (long media
 * names and descriptions).
 */
public class MaqeeTextView extends AppCompatTextView {

    public MaqeeTextView(Context context) {
        this(context, null);
    }

    public MaqeeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MaqeeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    /** The marquee runs only in a focused view, so this one always reports focus. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
