/*
 * Builds in code a dialog anchored to the bottom of the screen, holding a full-width picture with
 * a close mark over its top end corner. The constructor lays out the views and places the window.
 * setContent has to follow, to load the picture and give it its tap; until then a tap on the
 * picture does nothing.
 */
package com.selveno.bdadvertise.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selveno.bdviews.dialog.BaseDialog;

import navigation.AppNavigator;

/**
 * The pop-up ad at the bottom of the main screen: the ad's picture with a close button; a tap on
 * the picture opens the ad's link and closes it.
 */
public class AdvPopView extends BaseDialog {
    public final ImageView imageView;
    public final TextView closeView;

    public AdvPopView(Context context) {
        super(context);
        FrameLayout root = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // setAdjustViewBounds with a wrap-content height lets the picture's height follow its
        // aspect ratio across the full width.
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        closeView.setPadding(24, 8, 24, 8);
        root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        closeView.setOnClickListener(v -> dismiss());
        setContentView(root);
        initWindow(true, Gravity.BOTTOM);
    }

    public void setContent(String pic, String link) {
        if (!TextUtils.isEmpty(pic)) {
            Glide.with(getContext()).load(pic).into(imageView);
        }
        // The dialog always closes first. An empty or null link then does nothing more, and an
        // empty pic leaves the picture blank but still tappable.
        imageView.setOnClickListener(v -> {
            dismiss();
            if (!TextUtils.isEmpty(link)) {
                AppNavigator.openUrl(link, getContext());
            }
        });
    }
}
