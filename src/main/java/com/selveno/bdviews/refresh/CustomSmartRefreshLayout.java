/*
 * Refresh layout that reads custom XML attributes once in its constructor and uses them to build
 * and install its own pull-to-refresh header and load-more footer. The attributes decide whether
 * each part exists, its background color, its five state texts and, for the header, whether a
 * sound plays on success. initViews then turns these final fields into configured HeaderView and
 * FooterView instances.
 */
package com.selveno.bdviews.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.selveno.bdviews.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.screen.ThemeConfig;

public class CustomSmartRefreshLayout extends SmartRefreshLayout {
    /**
     * These true values are the fallbacks passed to getBoolean below, so each part is shown unless
     * its attribute is set to false.
     */
    public boolean headerEnabled = true;
    public boolean footerEnabled = true;
    public final String footerFailText;
    public final String footerSuccessText;
    public final String footerReleaseText;
    public final String footerLoadingText;
    public final String footerLoadText;
    public final String headerFailText;
    public final String headerReleaseText;
    public final String headerLoadText;
    public final String headerLoadingText;
    public final String headerSuccessText;
    public final boolean soundEnabled;
    public final int headerBackground;
    public final int footerBackground;


    public CustomSmartRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The try-with-resources closes the TypedArray, which recycles it, after every attribute
        // is read; all final fields must be assigned inside this block.
        try (TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSmartRefreshLayout);) {
            headerEnabled = typedArray.getBoolean(R.styleable.CustomSmartRefreshLayout_header, this.headerEnabled);
            footerEnabled = typedArray.getBoolean(R.styleable.CustomSmartRefreshLayout_footer, this.footerEnabled);
            // A color of 0 means unset: initViews applies a background only when it is nonzero, so
            // an explicit fully transparent color is treated the same as no color.
            headerBackground = typedArray.getColor(R.styleable.CustomSmartRefreshLayout_headerBackground, 0);
            footerBackground = typedArray.getColor(R.styleable.CustomSmartRefreshLayout_footerBackground, 0);
            ThemeConfig themeConfig = ThemeConfig.getInstance();
            // Without the attribute, sound follows ThemeConfig's isEnabled() value at construction
            // time.
            soundEnabled = typedArray.getBoolean(R.styleable.CustomSmartRefreshLayout_csr_sound, themeConfig.isEnabled());
            // getString yields null for an absent text attribute; the views' setTexts skip null or
            // empty values and keep their built-in wording.
            headerLoadText = typedArray.getString(R.styleable.CustomSmartRefreshLayout_headerLoadText);
            headerLoadingText = typedArray.getString(R.styleable.CustomSmartRefreshLayout_headerLoadingText);
            headerReleaseText = typedArray.getString(R.styleable.CustomSmartRefreshLayout_headerReleaseText);
            headerSuccessText = typedArray.getString(R.styleable.CustomSmartRefreshLayout_headerSuccessText);
            headerFailText = typedArray.getString(R.styleable.CustomSmartRefreshLayout_headerFailText);
            footerLoadText = typedArray.getString(R.styleable.CustomSmartRefreshLayout_footerLoadText);
            footerLoadingText = typedArray.getString(R.styleable.CustomSmartRefreshLayout_footerLoadingText);
            footerReleaseText = typedArray.getString(R.styleable.CustomSmartRefreshLayout_footerReleaseText);
            footerSuccessText = typedArray.getString(R.styleable.CustomSmartRefreshLayout_footerSuccessText);
            footerFailText = typedArray.getString(R.styleable.CustomSmartRefreshLayout_footerFailText);
        }


        initViews(context);
    }

    public final void initViews(Context context) {
        // With auto load-more off, loading is not started just by scrolling to the end; the footer
        // has to be pulled.
        setEnableAutoLoadMore(false);
        if (headerEnabled) {
            HeaderView headerView = new HeaderView(context);
            // Sound is a header-only setting; FooterView has no sound option.
            headerView.setSound(soundEnabled);
            headerView.setTexts(headerLoadText, headerLoadingText, headerReleaseText, headerSuccessText, headerFailText);
            if (headerBackground != 0) {
                headerView.setRootLayoutBackground(headerBackground);
            }
            setRefreshHeader(headerView);
        }
        if (footerEnabled) {
            FooterView footerView = new FooterView(context);
            footerView.setTexts(footerLoadText, footerLoadingText, footerReleaseText, footerSuccessText, footerFailText);
            if (footerBackground != 0) {
                footerView.setRootLayoutBackground(footerBackground);
            }
            setRefreshFooter(footerView);
        }
    }
}
