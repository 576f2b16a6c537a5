/*
 * Builds a live page from the fragment's JSON config string. initParams copies the TV and
 * broadcast sources, the comma-separated channel ids and names, and display options into fields.
 * initData then uses the views found by initView: it sets up the program views, adds one news
 * view per parsable channel id, and starts a one-thread scheduler that reports "not scrolling"
 * once no scroll event has arrived for over two seconds. lastScrollTime is written on the UI
 * thread and read on the scheduler thread. reloadData re-runs the program setup and refreshes
 * every news view, and onDestroy shuts the scheduler down.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.view.BroadcastProgramView;
import com.selveno.bdlive.view.LiveNewsView;
import com.selveno.bdlive.view.TVProgramView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.util.DisplayUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import navigation.AppNavigator;

import timeutil.NumberUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class LiveFragment2 extends PageFragment implements View.OnClickListener, OnRefreshListener {

    public CustomSmartRefreshLayout refreshLayout;
    public NestedScrollView scrollView;
    public LoadingView loadingView;
    public LinearLayout moreArticleButton;
    public TVProgramView tvProgramView;
    public BroadcastProgramView broadcastProgramView;
    public LinearLayout channelContainer;
    public String tv;
    public String broadcast;
    /**
     * Comma-separated channel ids; channelNames is matched to it by position.
     */
    public String channels;
    public boolean tvProgram;
    public boolean broadcastProgram;
    public String channelNames;
    /**
     * The defaults below stay in place unless the config carries the matching key.
     */
    public int tvCountPerLine = 2;
    public int tvPlayingIcon = 0;
    public int count = 6;

    public ScheduledExecutorService refreshExecutor; // 定时检测滚动是否停止的线程池
    /**
     * Written by the scroll listener on the UI thread and read by the scheduler thread.
     */
    public volatile long lastScrollTime; // 最后滚动时间

    public static LiveFragment2 newInstance(Bundle args) {
        Bundle bundle = args;
        LiveFragment2 fragment = new LiveFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_live2;
    }

    @Override
    public void initParams(Bundle args) {
        super.initParams(args);
        // When config is null, nothing is parsed and every field keeps its initial value.
        if(params != null) {
            try {
                JSONObject configObj = new JSONObject(params);
                if(configObj.has("tv")) {
                    tv = configObj.getString("tv");
                }
                if(configObj.has("broadcast")) {
                    broadcast = configObj.getString("broadcast");
                }
                // The plural key wins; the singular key is only read when the plural one is
                // absent.
                if(configObj.has("channels")) {
                    channels = configObj.getString("channels");
                } else if(configObj.has("channel")) {
                    channels = configObj.getString("channel");
                }
                if(configObj.has("tvProgram")) {
                    // Only the integer 1 enables it; any other number leaves it false.
                    tvProgram = configObj.getInt("tvProgram") == 1;
                }
                if(configObj.has("broadcastProgram")) {
                    broadcastProgram = configObj.getInt("broadcastProgram") == 1;
                }
                if(configObj.has("channelNames")) {
                    channelNames = configObj.getString("channelNames");
                } else if(configObj.has("channelName")) {
                    channelNames = configObj.getString("channelName");
                }

                if(configObj.has("tv_count_per_line")){
                    tvCountPerLine = configObj.getInt("tv_count_per_line");
                }

                if(configObj.has("tv_playing_icon")) {
                    tvPlayingIcon = configObj.getInt("tv_playing_icon");
                }
                if(configObj.has("count")) {
                    count = configObj.getInt("count");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void initData() {
        super.initData();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);

        // The reset delays the first idle report. With ticks at 1 s, 2 s and 3 s, the gap first
        // exceeds 2000 ms at the 3 s tick. Without the reset, the gap measured from zero would
        // trigger a report on the very first tick.
        lastScrollTime = System.currentTimeMillis();
        refreshExecutor = Executors.newScheduledThreadPool(1);
        refreshExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Once the page is idle, this fires again every second, so the listener receives
                // repeated false reports.
                if(System.currentTimeMillis() - lastScrollTime > 2000) {
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(false, LiveFragment2.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                lastScrollTime = System.currentTimeMillis();
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(true, LiveFragment2.this);
                }
            }
        });

        moreArticleButton.setOnClickListener(this);
        tvProgramView.setup(tv, tvProgram, tvCountPerLine, tvPlayingIcon);
        broadcastProgramView.setup(broadcast, broadcastProgram);

        // Example: channels "12,abc,34" with names "A,B" gives a view for 12 named "A". "abc" is
        // skipped but still uses up name slot 1, and 34 gets "" because index 2 is past the names
        // array.
        String[] channelNameArray = channelNames == null ? new String[0] : channelNames.split(",");

        String[] channelIdArray = channels == null ? new String[0] : channels.split(",");
        // Every news view is given the full screen width.
        int channelWidth = DisplayUtils.getScreenWidth(activity);
        for(int i = 0; i < channelIdArray.length; i++) {
            LiveNewsView newsView = new LiveNewsView(getActivity());
            // -999 marks an id that could not be parsed, so an id that is literally -999 is also
            // skipped.
            int channelId = NumberUtils.parseInt(channelIdArray[i], -999);
            if(channelId == -999) {
                continue;
            }
            newsView.bind(channelId,
                    channelNameArray.length > i ? channelNameArray[i] : "",
                    count, channelWidth);
            channelContainer.addView(newsView);
        }
        // The count is taken from the raw split, so a single unparsable entry still shows the
        // button.
        if(channelIdArray.length == 1) {
            moreArticleButton.setVisibility(View.VISIBLE);
        } else {
            moreArticleButton.setVisibility(View.GONE);
        }
        // The loading view is hidden straight after this synchronous setup, without waiting for
        // any news data.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        scrollView = rootView.findViewById(R.id.scroll);
        loadingView = rootView.findViewById(R.id.loading);
        moreArticleButton = rootView.findViewById(R.id.more_article);
        tvProgramView = rootView.findViewById(R.id.tv_program);
        broadcastProgramView = rootView.findViewById(R.id.broadcast_program);
        channelContainer = rootView.findViewById(R.id.channels);
    }

    @Override
    public void onClick(View view) {
        // Only the first id and first name are used, which matches the single-channel case in
        // which the button is visible; an unparsable id is passed on as -999.
        String[] channelNameArray = channelNames == null ? new String[]{""} : channelNames.split(",");
        String[] channelIdArray = channels.split(",");
        int channelId = NumberUtils.parseInt(channelIdArray[0], -999);
        AppNavigator.openChannelNews(activity, channelId, channelNameArray[0]);
    }

    @Override
    public void stopRefresh() {
        if(refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void reloadData() {
        tvProgramView.setup(tv, tvProgram, tvCountPerLine, tvPlayingIcon);
        broadcastProgramView.setup(broadcast, broadcastProgram);
        // Only LiveNewsView children are refreshed; any other child views are left alone.
        for(int i = 0; i < channelContainer.getChildCount(); i++) {
            View view = channelContainer.getChildAt(i);
            if(view instanceof LiveNewsView) {
                ((LiveNewsView) view).refresh();
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // Pull-to-refresh is handed to the inherited refresh.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is null when the page never became visible.
        if(refreshExecutor != null) {
            refreshExecutor.shutdown();
        }
    }
}
