/*
 * Builds the whole bar in code as one horizontal row: the back text, a weighted middle row with
 * one text per TABS entry, then the user text. Tab taps and the two side buttons report to two
 * listeners kept in fields. These may be null and are only checked at tap time, so they can be set
 * before or after the bar is shown. The selected tab is recorded only in the tab views' style; no
 * separate field holds it.
 */
package com.selveno.newcircle.view.two;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of the circle home: a back button, the tabs 首页 (0), 关注 (1) and 商城 (2), and
 * the user-centre button. A tab tap selects the tab and tells OnTabClickListener; the back and
 * user buttons tell OnBackClickListener (0 back, 1 user centre).
 */
public class CircleRootTitleView extends LinearLayout {
    /**
     * A tab's position in this array is the index passed to selectTab and to OnTabClickListener.
     */
    public static final String[] TABS = {"首页", "关注", "商城"};

    public interface OnBackClickListener {
        void onBackClick(int index);
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    protected final TextView backView;
    protected final TextView userView;
    /**
     * Sized from TABS, so adding a label adds a tab view and a higher index.
     */
    private final TextView[] tabViews = new TextView[TABS.length];
    private OnBackClickListener backClickListener;
    private OnTabClickListener tabClickListener;

    public CircleRootTitleView(Context context) {
        this(context, null);
    }

    public CircleRootTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels; at density 2 this is 24 px at the sides and 12 px above and below.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        backView = text("返回", 15);
        backView.setOnClickListener(v -> {
            if (backClickListener != null) backClickListener.onBackClick(0);
        });
        addView(backView);
        LinearLayout tabs = new LinearLayout(context);
        tabs.setGravity(Gravity.CENTER);
        for (int i = 0; i < TABS.length; i++) {
            // A per-iteration copy, so each tab's lambda keeps its own index and not the loop
            // variable's final value.
            final int index = i;
            tabViews[i] = text(TABS[i], 17);
            tabViews[i].setPadding(padding, 0, padding, 0);
            tabViews[i].setOnClickListener(v -> {
                // The tab is highlighted before the listener runs, so the listener already sees it
                // as selected.
                selectTab(index);
                if (tabClickListener != null) tabClickListener.onTabClick(index);
            });
            tabs.addView(tabViews[i]);
        }
        // Width 0 with weight 1 gives the tab row all the space between the back and user texts,
        // and the tabs are centred in it.
        addView(tabs, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        userView = text("我的", 15);
        userView.setOnClickListener(v -> {
            if (backClickListener != null) backClickListener.onBackClick(1);
        });
        addView(userView);
        // Starts on tab 0 through selectTab alone, so no listener is told about this start.
        selectTab(0);
    }

    private TextView text(String label, int sp) {
        TextView view = new TextView(getContext());
        view.setText(label);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    /** Shows index as the selected tab (bold and dark), without telling the listener. */
    public void selectTab(int index) {
        // An index outside 0..2 matches no tab, which leaves every tab grey and normal weight.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTypeface(Typeface.defaultFromStyle(i == index ? Typeface.BOLD : Typeface.NORMAL));
            tabViews[i].setTextColor(i == index ? Color.parseColor("#222222") : Color.parseColor("#999999"));
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.backClickListener = listener;
    }
}
