/*
 * Refresh layout that installs a HeaderView and FooterView with default wording and no sound, like
 * CustomSmartRefreshLayout but without reading any XML attributes. Both backgrounds are resolved
 * from one color resource through the current theme.
 */
package com.selveno.bdviews.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdviews.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ReverseSmartRefreshLayout extends SmartRefreshLayout {
    /**
     * initViews runs in the constructor before any caller can change these public flags, so both
     * views are installed.
     */
    public boolean headerEnabled = true;
    public boolean footerEnabled = true;
    public int headerBackground;
    public int footerBackground;

    public ReverseSmartRefreshLayout(Context context) {
        this(context, null);
    }

    public ReverseSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerBackground = ResourcesCompat.getColor(context.getResources(), R.color.trans_0, context.getTheme());
        footerBackground = ResourcesCompat.getColor(context.getResources(), R.color.trans_0, context.getTheme());

        initViews(context);
    }

    private void initViews(Context context) {
        setEnableAutoLoadMore(false);

        if (headerEnabled) {
            HeaderView headerView = new HeaderView(context);
            // A resolved color of 0 skips the call and leaves the view's layout background as
            // inflated.
            if (headerBackground != 0) {
                headerView.setRootLayoutBackground(headerBackground);
            }
            setRefreshHeader(headerView);
        }
        if (footerEnabled) {
            FooterView footerView = new FooterView(context);
            if (footerBackground != 0) {
                footerView.setRootLayoutBackground(footerBackground);
            }
            setRefreshFooter(footerView);
        }
    }
}
