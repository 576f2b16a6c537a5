/*
 * Hosts a web page in a fragment whose URL, config and page id come from its arguments, and
 * reports two kinds of state to outside listeners. For visibility, ViewTracker is told the page
 * is visible or hidden as the fragment resumes, pauses or changes its in-main flag, but
 * only when the page id is positive. For scrolling, every web view scroll stamps lastScrollTime
 * and signals true to scrollListener. A one-thread scheduler checks that stamp each second and
 * signals false once more than two seconds have passed. loadData relies on the web view and
 * not-allowed view that initView looks up.
 */
package com.selveno.newcircle.fragment.two;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;

import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.text.FontTextView;
import com.selveno.newcircle.R;
import com.selveno.webview.MyWebView;
import com.selveno.webview.fragment.BaseLinkFragment;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.view.FragmentFactory;

import tracker.ViewTracker;

public class MallFragmentNew extends BaseLinkFragment {
    /**
     * Packs the URL under the "url" key, which initParams reads back.
     */
    public static MallFragmentNew newInstance(String url) {
        MallFragmentNew fragment = new MallFragmentNew();

        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);

        return fragment;
    }

    public String config;
    public int id;
    public ScheduledExecutorService pollExecutor;
    /**
     * Written by the scroll callback on the UI thread and read by the polling thread.
     */
    public volatile long lastScrollTime;

    public FontTextView notAllowView;

    @Override
    public void onNotInApplist(){
        notAllowView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_mall_new;
    }

    @Override
    public void initParams(Bundle arguments) {
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (arguments != null) {
            // Missing keys fall back to "{}", 0 and an empty URL; an id of 0 turns off every
            // ViewTracker call in this class.
            config = arguments.getString(FragmentFactory.keyConfig, "{}");
            id = arguments.getInt(FragmentFactory.keyId, 0);
            pageUrl = arguments.getString("url", "");
        }
    }

    @Override
    public void loadData() {
        if (id > 0 && isInMain() && isResumed()) ViewTracker.start(activity, id);
        notAllowView.setVisibility(View.GONE);
        loadPage(false);

        // Starting the stamp at load time keeps the first poll, one second later, from reporting
        // an idle state right away.
        lastScrollTime = System.currentTimeMillis();

        pollExecutor = Executors.newScheduledThreadPool(1);
        // 停止滚动超过 2 秒后通知监听者
        pollExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Once the page is still, this reports false on every tick, not just once: with
                // the last scroll at 0 s, the ticks at about 3 s, 4 s and 5 s each report false
                // until a scroll resets the stamp. The callback runs on the scheduler thread.
                long duration = System.currentTimeMillis() - lastScrollTime;
                if (duration > 2 * 1000) {
                    if (scrollListener != null)
                        scrollListener.onScrollStateChanged(false, MallFragmentNew.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                lastScrollTime = System.currentTimeMillis();
                if (scrollListener != null)
                    scrollListener.onScrollStateChanged(true, MallFragmentNew.this);
            }
        });
    }

    @Override
    public void initView(View root) {
        webView = (MyWebView) root.findViewById(R.id.web);
        loadingView = (LoadingView) root.findViewById(R.id.loading);
        notAllowView=(FontTextView) root.findViewById(R.id.not_allow_view);
    }

    @Override
    public void onDestroy() {
        // Stops the periodic idle check so it no longer calls scrollListener after the fragment is
        // destroyed.
        if (pollExecutor != null)
            pollExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (id > 0) ViewTracker.stop(activity, id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming reports visible only while the page is in the main view; setInMain covers a
        // switch that happens while already resumed.
        if (id > 0 && isInMain()) {
            ViewTracker.start(activity, id);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", config);
        outState.putInt("id", id);
    }

    @Override
    public void setInMain(boolean inMain) {
        super.setInMain(inMain);
        // Only a resumed fragment reports here, because a change made while paused is handled by
        // onResume and onPause instead.
        if (inMain && isResumed()) {
            if (id > 0) ViewTracker.start(activity, id);
        } else if (!inMain && isResumed()) {
            if (id > 0) ViewTracker.stop(activity, id);
        }
    }
}
