package com.selveno.bdbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdviews.R;

import app.glide.ImageLoader;

/**
 * Heading row of a page element: a text title or an image title on the left and an optional
 * "more" link with an arrow on the right.
 */
public class ElementCommonTitle extends LinearLayout {
    private final TextView titleText;
    private final ImageView titleImage;
    private final View moreLayout;
    private final ImageView moreArrow;

    public ElementCommonTitle(Context context) {
        this(context, null);
    }

    public ElementCommonTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_element_common_title, this);
        titleText = findViewById(R.id.element_title_text);
        titleImage = findViewById(R.id.element_title_image);
        moreLayout = findViewById(R.id.element_title_more);
        moreArrow = findViewById(R.id.element_title_arrow);
        // A heading that the code never sets shows the layout's android:text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleText.setText(a.getText(0));
        a.recycle();
    }

    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(VISIBLE);
        titleImage.setVisibility(GONE);
    }

    /** Shows the picture at url in place of the text title. */
    public void setImageTitle(String url) {
        titleText.setVisibility(GONE);
        titleImage.setVisibility(VISIBLE);
        ImageLoader.loadNoAnimate(getContext(), url, titleImage);
    }

    public void showMore(boolean show) {
        moreLayout.setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows the "more" link and runs listener when it is tapped. */
    public void setMoreClick(OnClickListener listener) {
        moreLayout.setOnClickListener(listener);
        showMore(true);
    }

    public void setMoreArrow(int resId) {
        moreArrow.setImageResource(resId);
    }
}
