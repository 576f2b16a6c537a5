package com.selveno.newcircle.view.two;

import android.content.Context;
import android.util.AttributeSet;

import com.selveno.newcircle.view.CircleTabView;

/**
 * The tabs of a user's home page: tab 0 the user's works, tab 1 the themes the user liked. Only
 * the user's own page has the likes tab (setIsSelf).
 */
public class MyHomePageTabView extends CircleTabView {

    public MyHomePageTabView(Context context) {
        this(context, null);
    }

    public MyHomePageTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        newTabText.setText("作品");
        hotTabText.setText("点赞");
        selectTab(0);
    }

    /** Shows the likes tab only on one's own page; another user's page falls back to the works tab. */
    public void setIsSelf(boolean self) {
        hotTabLayout.setVisibility(self ? VISIBLE : GONE);
        if (!self) {
            selectTab(0);
        }
    }
}
