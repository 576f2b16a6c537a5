/*
 * Footer row for paged lists that shows either a spinner with a loading message or the end
 * message. The isEnd flag follows whichever of showEnd or showLoading ran last. List code reads it
 * through isEnd() to stop asking for more pages.
 */
package com.selveno.newcircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.selveno.bdviews.text.FontTextViewWithBold;
import com.selveno.newcircle.R;

import app.screen.ThemeConfig;

public class RecyclerViewFootView extends LinearLayout {
    public ProgressBar progressBar;
    public FontTextViewWithBold loadingText;

    public boolean isEnd = false;
    public String endMessage;

    public RecyclerViewFootView(Context context) {
        this(context, null);
    }

    public RecyclerViewFootView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewFootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RecyclerViewFootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.newcircle_list_item_loading, this);
        progressBar = findViewById(R.id.list_loading_circle);
        loadingText = findViewById(R.id.list_loading_text);
        // The end message is read once here, so later changes in ThemeConfig do not reach an
        // existing footer.
        endMessage = ThemeConfig.getInstance().getDefaultLoadEndMessage();
    }


    public boolean isEnd() {
        return isEnd;
    }

    public void showEnd() {
        // Once set, this flag makes paging code such as WorkFragment.onNestedScroll stop
        // requesting pages.
        isEnd = true;
        progressBar.setVisibility(View.GONE);
        loadingText.setText(endMessage);
    }

    public void showLoading() {
        // This is the only way back from the end state, so refresh code must call it to allow
        // paging again.
        isEnd = false;
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setText("正在加载...");
    }
}
