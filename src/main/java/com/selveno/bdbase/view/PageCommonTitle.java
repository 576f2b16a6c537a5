/*
 * Inflates a fixed layout into a horizontal row and fills the title from the layout's
 * android:text. Taps on the back and right buttons go to a single TitleClickListener that the page
 * registers later; until one is set, those taps do nothing.
 */
package com.selveno.bdbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdviews.R;

/**
 * Title bar of a page: back button, centred title and a right-hand action button.
 */
public class PageCommonTitle extends LinearLayout {
    private final TextView titleText;
    /**
     * Null until setTitleClickListener is called; it is read at tap time, so a listener set after
     * construction still receives taps.
     */
    private TitleClickListener titleClickListener;

    public interface TitleClickListener {
        void onBackClick();

        void onRightClick();
    }

    public PageCommonTitle(Context context) {
        this(context, null);
    }

    public PageCommonTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_page_common_title, this);
        titleText = findViewById(R.id.page_title_text);
        // The title the layout gives (android:text); a page may set another with setTitleText.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleText.setText(a.getText(0));
        // The TypedArray is recycled only after the text has been read, and must not be used after
        // this.
        a.recycle();
        findViewById(R.id.page_title_back).setOnClickListener(v -> {
            if (titleClickListener != null) titleClickListener.onBackClick();
        });
        findViewById(R.id.page_title_right).setOnClickListener(v -> {
            if (titleClickListener != null) titleClickListener.onRightClick();
        });
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * Replaces any earlier listener; passing null silences both buttons.
     */
    public void setTitleClickListener(TitleClickListener listener) {
        this.titleClickListener = listener;
    }
}
