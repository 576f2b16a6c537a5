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

import ld.c_2;
import ld.e;
import ld.f_2;

import md.b_2;

/**
 * Load-more footer. While noMoreData is set, state changes and finish calls leave the end-of-data
 * message in place.
 */
@SuppressLint("RestrictedApi")
public class FooterView extends LinearLayout implements c_2 {
    public View rootLayout = null;
    public ProgressBar progressBar;
    public TextView titleView;
    public boolean noMoreData = false;

    /**
     * Defaults that setTexts keeps whenever it receives a null or empty value.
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
        View view = View.inflate(context, R.layout.layout_refresh_footer, this);

        rootLayout = view.findViewById(R.id.root_layout);
        progressBar = view.findViewById(R.id.refreshProgress);
        titleView = view.findViewById(R.id.tvRefreshTitle);
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void f(float percent, int offset, int height) {
    }

    /**
     * True shows a fixed end message and hides the progress bar. False restores a fixed pull-up
     * text, not pullUpText, and shows the progress bar. Always returns true.
     */
    @Override
    public boolean a(boolean noMoreData) {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
        }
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
    public void i(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public md.c_2 getSpinnerStyle() {
        return md.c_2.d;
    }

    /**
     * Ignored while noMoreData is set, so the end message stays until a(false) is called.
     */
    @Override
    public void e(@NonNull f_2 refreshLayout, b_2 oldState, b_2 newState) {
        if (!noMoreData) {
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
    public void d(@NonNull f_2 refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void b(@NonNull f_2 refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public boolean h() {
        return false;
    }

    /**
     * Always returns 0. The result text is skipped while noMoreData is set.
     */
    @Override
    public int g(f_2 refreshLayout, boolean success) {
        if (!noMoreData) {
            progressBar.setVisibility(View.GONE);
            titleView.setText(success ? successText : failText);
        }
        return 0;
    }

    @Override
    public void c(e layout, int height, int extendHeight) {
    }

    /**
     * Each null or empty argument keeps the current text, so callers can override only some of
     * them.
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
