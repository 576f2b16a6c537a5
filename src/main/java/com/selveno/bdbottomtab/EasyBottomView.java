/*
 * Builds the tab bar from a list of BottomTabData: setData clears the old children and the stored
 * tab list, then adds one view per tab with zero width and weight 1. The tabs list and the child
 * views share an index, and setSelect relies on that to map a tab id to its view. A tap only
 * reports the tab id; selection changes only when the caller calls setSelect.
 */
package com.selveno.bdbottomtab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selveno.bdbottomtab.entity.BottomTabData;
import com.selveno.bdviews.apng.APNGStreamDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tab bar: one equal-width item per tab, an icon over a label, or an animated picture.
 * A tap tells the listener the tab's id; setSelect marks the tab with that id selected (icon and
 * label follow their selected state) and all others not.
 */
public class EasyBottomView extends LinearLayout {
    public interface OnTabChangeListener {
        void onTabChange(int tabId);
    }

    public final List<BottomTabData> tabs = new ArrayList<>();
    public OnTabChangeListener listener;

    public EasyBottomView(Context context) {
        this(context, null);
    }

    public EasyBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    public void setData(List<BottomTabData> list) {
        removeAllViews();
        tabs.clear();
        tabs.addAll(list);
        for (BottomTabData tab : list) {
            // A tab with an apngAsset is drawn as an animation even if its icon and label fields
            // are also set.
            View item = tab.apngAsset != null ? createApngItem(tab) : createNormalItem(tab);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    // tab is captured per iteration, so each view reports its own id; the listener
                    // is read at tap time.
                    listener.onTabChange(tab.id);
                }
            });
            addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private int dp(int value) {
        // Casts rather than rounds: 24 dp at density 1.75 gives 42 pixels, and 8 dp at 1.33 gives
        // 10 (10.64 truncated).
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private View createNormalItem(BottomTabData tab) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        TypedValue value = new TypedValue();
        // The icon is resolved through the current theme, so iconAttr must be a theme attribute.
        // When it doesn't resolve, or resolves to no resource, the ImageView stays empty but still
        // takes its space.
        if (getContext().getTheme().resolveAttribute(tab.iconAttr, value, true) && value.resourceId != 0) {
            icon.setImageResource(value.resourceId);
        }
        int size = tab.big ? dp(40) : dp(24);
        item.addView(icon, new LayoutParams(size, size));
        TextView label = new TextView(getContext());
        label.setText(tab.label);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        label.setGravity(Gravity.CENTER);
        if (tab.labelColorRes != 0) {
            // A colour state list lets the label change colour when setSelect marks the item,
            // because a ViewGroup passes its selected state down to its children.
            label.setTextColor(ContextCompat.getColorStateList(getContext(), tab.labelColorRes));
        }
        item.addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    private View createApngItem(BottomTabData tab) {
        ImageView picture = new ImageView(getContext());
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picture.setImageDrawable(APNGStreamDrawable.fromAssetStream(getContext(), tab.apngAsset));
        if (!tab.big) {
            picture.setPadding(dp(8), dp(8), dp(8), dp(8));
        }
        return picture;
    }

    /** Selects the tab with tabId; an unknown id leaves every tab unselected. */
    public void setSelect(int tabId) {
        // Matching is by index, so the i-th child is taken to be the view built for the i-th tab
        // in setData.
        for (int i = 0; i < tabs.size() && i < getChildCount(); i++) {
            getChildAt(i).setSelected(tabs.get(i).id == tabId);
        }
    }
}
