/*
 * Two-tab header with tab 0 (the "new" views) and tab 1 (the "hot" views), inflated from
 * layout_circle_tabview. A click on either tab restyles both tabs through selectTab and then
 * passes the index to the optional OnTabClickListener. Callers can also call selectTab directly to
 * change the highlighted tab without notifying the listener. The styling changes only through
 * selectTab; before the first call, the tabs look as the layout defines them.
 */
package com.selveno.newcircle.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.newcircle.R;

public class CircleTabView extends LinearLayout {

    public TextView newTabText;
    public View newTabIndicator;
    public RelativeLayout newTabLayout;
    public TextView hotTabText;
    public View hotTabIndicator;
    public RelativeLayout hotTabLayout;

    /**
     * Null until setOnTabClickListener is called; until then, clicks only restyle the tabs.
     */
    public OnTabClickListener tabClickListener;

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public CircleTabView(Context context) {
        this(context, null);
    }

    public CircleTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor funnels here, so initView runs once per instance; this
     * four-argument LinearLayout constructor needs API 21 or later.
     */
    public CircleTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_circle_tabview, this);
        newTabLayout = findViewById(R.id.ll_new);
        // The tab is restyled first and the listener notified second, so the listener sees the tab
        // already styled as selected.
        newTabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(0);
                }
            }
        });
        newTabText = findViewById(R.id.tv_new);
        newTabIndicator = findViewById(R.id.view_new);
        hotTabLayout = findViewById(R.id.ll_hot);
        hotTabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(1);
                }
            }
        });
        hotTabText = findViewById(R.id.tv_hot);
        hotTabIndicator = findViewById(R.id.view_hot);
    }

    /**
     * The selected tab gets bold text, the black_2 color and a visible indicator. The other tab
     * gets normal text, gray and an INVISIBLE indicator that still keeps its space. Any index
     * other than 0 or 1 changes nothing.
     */
    public void selectTab(int index) {
        if (index == 0) {
            newTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            newTabText.setTextColor(getResources().getColor(R.color.black_2));
            newTabIndicator.setVisibility(VISIBLE);
            hotTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            hotTabText.setTextColor(getResources().getColor(R.color.gray));
            hotTabIndicator.setVisibility(INVISIBLE);
        }
        if (index == 1) {
            hotTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            hotTabText.setTextColor(getResources().getColor(R.color.black_2));
            hotTabIndicator.setVisibility(VISIBLE);
            newTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            newTabText.setTextColor(getResources().getColor(R.color.gray));
            newTabIndicator.setVisibility(INVISIBLE);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }
}
