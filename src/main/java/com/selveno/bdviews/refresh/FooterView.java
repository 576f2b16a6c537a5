/*
 * Load-more footer for a SmartRefreshLayout that shows a progress bar and a status line and
 * updates them as the layout reports state changes. The text for each state comes from five fields
 * that setTexts can override. A noMoreData flag, set through setNoMoreData, freezes the end
 * message: while it is true, both onStateChanged and onFinish leave the view untouched. Drag,
 * color and animation callbacks are left empty.
 */
package com.selveno.bdviews.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdviews.R;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

@SuppressLint("RestrictedApi")
public class FooterView extends LinearLayout implements RefreshFooter {
    /**
     * Filled by initView from the inflated layout; setRootLayoutBackground colors this child
     * rather than the footer itself.
     */
    public View rootLayout = null;
    public ProgressBar progressBar;
    public TextView titleView;
    public boolean noMoreData = false;

    /**
     * Default wording, replaced only by non-empty arguments to setTexts.
     */
    public String pullUpText = "上拉加载更多";
    public String loadingText = "正在载入数据中";
    public String releaseText = "松开载入更多";
    public String successText = "加载成功";
    public String failText = "加载失败";

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout to the footer, so the lookups below
        // search its children.
        View view = View.inflate(context, R.layout.layout_refresh_footer, this);

        rootLayout = view.findViewById(R.id.root_layout);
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
    public boolean setNoMoreData(boolean noMoreData) {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
        }
        // Both branches write fixed wording that setTexts does not change; returning true reports
        // that the footer handles the no-more-data display itself.
        if (noMoreData) {
            titleView.setText("没有更多了～");
            progressBar.setVisibility(View.GONE);
        } else {
            titleView.setText("上拉加载更多");
            progressBar.setVisibility(View.VISIBLE);
        }

        return true;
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
        // FixedFront style: the footer stays fixed and is drawn in front of the content.
        return SpinnerStyle.FixedFront;
    }

    /**
     * Ignored while noMoreData is set, so the end message stays until setNoMoreData(false) is called.
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (!noMoreData) {
            // For example, a move from PullUpToLoad to ReleaseToLoad swaps in releaseText, while
            // LoadReleased and Loading both show the spinner with loadingText.
            switch (newState) {
                case PullUpToLoad:
                    titleView.setText(pullUpText);
                    progressBar.setVisibility(View.GONE);
                    break;
                case Loading:
                case LoadReleased:
                    progressBar.setVisibility(View.VISIBLE);
                    titleView.setText(loadingText);
                    break;
                case ReleaseToLoad:
                    titleView.setText(releaseText);
                    progressBar.setVisibility(View.GONE);
                    break;
                // None resets to the idle look: pull-up text with the progress bar hidden.
                case None:
                    progressBar.setVisibility(View.VISIBLE);
                    titleView.setText(pullUpText);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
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
        // The result text stays until the next state change; returning 0 asks the layout for no
        // extra delay before finishing.
        if (!noMoreData) {
            progressBar.setVisibility(View.GONE);
            titleView.setText(success ? successText : failText);
        }
        return 0;
    }

    @Override
    public void onInitialized(RefreshKernel layout, int height, int extendHeight) {
    }

    /**
     * Only non-empty arguments replace the defaults, so passing null for one state keeps its
     * current text.
     */
    public void setTexts(String pullUp, String loading, String release, String success, String fail) {
        if (!TextUtils.isEmpty(pullUp)) {
            pullUpText = pullUp;
        }
        if (!TextUtils.isEmpty(loading)) {
            loadingText = loading;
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
}
