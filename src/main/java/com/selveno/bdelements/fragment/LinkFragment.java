/*
 * Shows a configured web link in a WebView and reports its scroll activity and view tracking.
 * initData reads the config JSON and id from the saved state and takes its "link". For one host it
 * also adds id and url query parameters before initView loads the page. initView then starts a
 * one-second background check that reports the page idle after two quiet seconds, while the scroll
 * listener reports it scrolling. ViewTracker starts and stops as the fragment resumes, pauses and
 * enters or leaves the main view, and only for a positive linkId.
 */
package com.selveno.bdelements.fragment;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.selveno.bdelements.R;
import com.selveno.bdviews.text.FontTextView;
import com.selveno.webview.fragment.BaseLinkFragment;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.view.FragmentFactory;
import scroll.ScrollListener;

import com.selveno.bdconnector.data.ConnectorDataUtil;

import network.WebConfig;

import tracker.ViewTracker;

public class LinkFragment extends BaseLinkFragment {
    public String configJson;
    public int linkId;

    public FontTextView notAllowView;
    /**
     * Time of the last WebView scroll in milliseconds, written by the scroll listener and read by
     * the scheduler thread.
     */
    public volatile long lastScrollTime = 0;
    public ScheduledExecutorService scheduler;

    @Override
    public void initParams(Bundle savedInstanceState) {
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Without a saved state, configJson and linkId keep the values already in the fields.
        if (null != savedInstanceState) {
            configJson = savedInstanceState.getString(FragmentFactory.keyConfig, "{}");
            linkId = savedInstanceState.getInt(FragmentFactory.keyId, 0);
        }

        try {
            JSONObject jsonConfig = new JSONObject(configJson);
            // getString throws JSONException when "link" is missing, and the catch below then
            // leaves pageUrl unchanged.
            pageUrl = jsonConfig.getString("link");
            if (pageUrl.contains("shop.vendor.example")) {
                // Chooses the separator: a link with a query gets & and a link without one gets ?.
                // Example: a link ending in ?a=1 becomes ?a=1&id=...&url=...
                if (pageUrl.indexOf("?") > 0) {
                    pageUrl = pageUrl + "&id=" + ConnectorDataUtil.getToken(activity) + "&url=" + WebConfig.getInstance().getUrl();
                } else {
                    pageUrl = pageUrl + "?id=" + ConnectorDataUtil.getToken(activity) + "&url=" + WebConfig.getInstance().getUrl();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        // Tracking runs only for a positive id; 0, the restore default, turns it off.
        if (linkId > 0 && isInMain() && isResumed()) {
            ViewTracker.start(activity, linkId);
        }

        notAllowView.setVisibility(View.GONE);
        setupWebView();
        loadPage(false);
        // Setting the time here makes the first idle report come at least two seconds after
        // initView.
        lastScrollTime = System.currentTimeMillis();
        // Reports the page as idle once no scroll happened for more than 2 seconds
        scheduler = Executors.newScheduledThreadPool(1);
        // Runs on the executor's own thread every second after a one-second delay. It reports idle
        // on every tick while the page stays still, not just once. Example: after a scroll at time
        // 0, the first report comes at the first tick more than 2000 ms later, and one follows
        // every second after that.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 2 * 1000) {
                    if (getLinkCallbackForTimer() != null) {
                        getLinkCallbackForTimer().onScrollStateChanged(false, LinkFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Each scroll moves the idle deadline forward before reporting the page as
                // scrolling.
                lastScrollTime = System.currentTimeMillis();
                if (getLinkCallbackForScroll() != null) {
                    getLinkCallbackForScrollChange().onScrollStateChanged(true, LinkFragment.this);
                }
            }
        });
    }

    private ScrollListener getLinkCallbackForTimer() {
        return scrollListener;
    }

    @Override
    public void onNotInApplist() {
        // Replaces the loading indicator with the not-allowed message, which initView hides at
        // start.
        notAllowView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private ScrollListener getLinkCallbackForScroll() {
        return scrollListener;
    }
    private ScrollListener getLinkCallbackForScrollChange() {
        return scrollListener;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_link;
    }

    @Override
    public void initView(View parent) {
        webView = parent.findViewById(R.id.web);
        loadingView = parent.findViewById(R.id.loading);
        notAllowView = parent.findViewById(R.id.not_allow_view);
    }

    public static LinkFragment newInstance(Bundle args) {
        LinkFragment fragment = new LinkFragment();
        // args become the fragment arguments; initData itself reads the config from the saved
        // state bundle.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", configJson);
        outState.putInt("id", linkId);
    }

    @Override
    public void onDestroy() {
        if (null != scheduler) {
            // shutdown keeps the periodic idle check from being run again after the fragment is
            // destroyed.
            scheduler.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts tracking only while the fragment is the main view; pausing always
        // stops it.
        if (linkId > 0 && isInMain()) {
            ViewTracker.start(activity, linkId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (linkId > 0) {
            ViewTracker.stop(activity, linkId);
        }
    }

    @Override
    public void setInMain(boolean inMain) {
        super.setInMain(inMain);
        // Tracking follows the main state only while the fragment is resumed; when it is paused,
        // onResume picks the state up later.
        if (inMain && isResumed()) {
            if (linkId > 0) {
                ViewTracker.start(activity, linkId);
            }
        } else if (!inMain && isResumed()) {
            if (linkId > 0) {
                ViewTracker.stop(activity, linkId);
            }
        }
    }
}
