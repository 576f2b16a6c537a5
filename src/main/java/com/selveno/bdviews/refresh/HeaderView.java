/*
 * Pull-to-refresh header for a SmartRefreshLayout showing an arrow icon, a progress bar and a
 * status line, updated as the layout reports state changes. The arrow turns half a turn when
 * release would refresh and turns back otherwise, and is swapped for the progress bar while
 * refreshing. On finish it shows success or failure text and, if setSound enabled it, plays a
 * sound on success. Its texts come from five fields that setTexts can override.
 */
package com.selveno.bdviews.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdviews.R;

import j6.SoundPlayer;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

@SuppressLint("RestrictedApi")
public class HeaderView extends LinearLayout implements RefreshHeader {
    public View rootLayout = null;
    public ImageView iconView;
    public ProgressBar progressBar;
    public TextView titleView;
    /**
     * False until setSound is called; CustomSmartRefreshLayout passes its soundEnabled attribute
     * here.
     */
    public boolean soundEnabled;

    /**
     * Built-in texts, kept whenever setTexts receives null or empty values.
     */
    public String pullDownText = "下拉刷新";
    public String refreshingText = "正在刷新数据中";
    public String releaseText = "松开刷新数据";
    public String successText = "刷新完成";
    public String failText = "刷新失败";

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated layout to this header, so the children below are found inside it.
        View view = View.inflate(context, R.layout.layout_refresh_header, this);

        rootLayout = view.findViewById(R.id.root_layout);
        iconView = view.findViewById(R.id.ivRefreshIcon);
        progressBar = view.findViewById(R.id.refreshProgress);
        titleView = view.findViewById(R.id.tvRefreshTitle);
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            // Idle and pulling share the start look: arrow shown and animated back to 0 degrees,
            // spinner hidden; this also undoes the Refreshing case, which hid the arrow.
            case PullDownToRefresh:
            case None:
                titleView.setText(pullDownText);
                iconView.setVisibility(View.VISIBLE);
                iconView.animate().rotation(0f);
                progressBar.setVisibility(View.GONE);
                break;
            case Refreshing:
                titleView.setText(refreshingText);
                progressBar.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                break;
            // Rotates the arrow to 180 degrees to signal that letting go will refresh; icon and
            // progress bar visibility are left as they were.
            case ReleaseToRefresh:
                titleView.setText(releaseText);
                iconView.animate().rotation(180f);
            default:
                break;

        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The progress bar hides for either result, but the icon stays hidden until a later
        // PullDownToRefresh or None state shows it again.
        progressBar.setVisibility(View.GONE);
        if (success) {
            titleView.setText(successText);
            // The shared SoundPlayer instance plays only on success and only after setSound(true).
            if (soundEnabled) {
                SoundPlayer.getInstance().play();
            }
        } else {
            titleView.setText(failText);
        }
        // Returning 500 asks the layout to wait 500 ms before closing, leaving the success or
        // failure text readable.
        return 500;
    }

    @Override
    public void onInitialized(RefreshKernel layout, int height, int extendHeight) {
    }

    /**
     * Null or empty arguments leave the matching text unchanged, which lets callers pass absent
     * XML strings directly.
     */
    public void setTexts(String pullDown, String refreshing, String release, String success, String fail) {
        if (!TextUtils.isEmpty(pullDown)) {
            pullDownText = pullDown;
        }
        if (!TextUtils.isEmpty(refreshing)) {
            refreshingText = refreshing;
        }
        if (!TextUtils.isEmpty(release)) {
            releaseText = release;
        }
        if (!TextUtils.isEmpty(success)) {
            successText = success;
        }
        if (!TextUtils.isEmpty(fail)) {
            failText = fail;
        }
    }

    public void setRootLayoutBackground(int color) {
        rootLayout.setBackgroundColor(color);
    }

    public void setSound(boolean enabled) {
        this.soundEnabled = enabled;
    }
}
