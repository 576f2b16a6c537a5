/*
 * Lists a channel's timeline in pages, with pull-to-refresh, load-more, an optional search box and
 * a date filter. initParams takes channelId from the bundle or the config JSON; initData builds
 * the TimeLimitLoader callback, the adapter and the listeners, then loadChannel fetches the
 * channel and only after that requests page 1. Later refreshes and load-more go through
 * requestData, guarded by the loading flag that the finish callback clears, and the page counter
 * moves on only after a full page arrives. A one-thread scheduler reports "not scrolling" to
 * scrollListener once no scroll has happened for over two seconds, and it is shut down in
 * onDestroy.
 */
package com.selveno.bdarticles.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.TimeLineAdapter;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.entity.TimeLimeParam;
import com.selveno.bdarticles.entity.TimeLineResult;
import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.article.presenter.ChannelLoader;
import app.article.presenter.TimeLimitLoader;

import app.toast.ToastUtil;

import theme.ThemeUtils;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineFragment extends PageFragment implements OnRefreshListener, LoadingRecyclerView.LoadListener {

    private TimeLineAdapter adapter;
    private LoadingRecyclerView list;
    private CustomSmartRefreshLayout refreshLayout;
    private LoadingView loadingView;
    private View verticalTimeLine;
    private ChannelLoader channelLoader;
    private TimeLimitLoader listLoader;

    /**
     * Next page to request: reset to 1 on refresh and raised only after a full page arrives.
     */
    private int page = 1;
    /**
     * A response of exactly 6 items counts as full and means more may follow.
     */
    private final int pageSize = 6;
    /**
     * 1 means the id came from the bundle; any other value means it is read from config.
     */
    private int type;

    /**
     * -1 means no filter; requestData sends only values above 0.
     */
    private int year = -1, month = -1, day = -1;
    /**
     * Set in requestData and cleared in the finish callback, so at most one paged request is
     * outstanding through requestData.
     */
    private boolean loading = false;
    /**
     * Set when a refresh arrives while a paged request is outstanding; that response is dropped
     * and the refresh is requested once it finishes.
     */
    private boolean reloadPending = false;

    private CardView searchBox;
    private EditText searchText;

    /**
     * Written by the scroll listener on the main thread and read by the scheduler task on its own
     * thread.
     */
    private volatile long lastCheckTime = 0; // 上次滚动的时间
    private ScheduledExecutorService scheduler; // 定时器

    public static TimeLineFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        // Marks the bundle so initParams takes the channel id from "id" directly.
        bundle.putInt("type", 1);
        TimeLineFragment fragment = new TimeLineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static TimeLineFragment newInstance(Bundle bundle) {
        TimeLineFragment fragment = new TimeLineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_time_line;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // A null bundle leaves type at 0 and channelId unchanged.
        if (bundle == null) {
            return;
        }

        type = bundle.getInt("type", 0);
        if (type == 1) {

            channelId = bundle.getInt("id");

        } else {
            try {
                JSONObject object = new JSONObject(params);
                // A missing "id" key leaves channelId as it was; parse errors are only logged.
                if (object.has("id")) {
                    channelId = object.getInt("id");
                }
            } catch (JSONException e) {
                Log.e(TAG, "config parse error: ", e);
            }
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        super.initData();

        // Only night mode overrides the line colour; otherwise the layout's colour stays.
        if (ThemeUtils.isNightMode(activity)) {
            verticalTimeLine.setBackgroundColor(Color.parseColor("#999999"));
        }

        page = 1;

        listLoader = new TimeLimitLoader(activity, this, new TimeLimitLoader.TimeLimitCallback() {
            @Override
            public void onResult(List data, int type) {
                adapter.updateItem(data, type);
            }

            @Override
            public void onList(List data) {
                if (reloadPending) {
                    return;
                }
                // Page 1 replaces the adapter data; later pages append.
                if (page == 1) {
                    adapter.setData(data);
                } else {
                    adapter.addData(data);
                }

                // E.g. 6 items on page 1 move page to 2 and allow load-more; 4 items end loading
                // and page stays at 1.
                if (data.size() == pageSize) {
                    ++page;
                    list.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                } else {
                    list.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                if (reloadPending) {
                    reloadPending = false;
                    loading = false;
                    refreshLayout.finishLoadMore();
                    reloadData();
                    return;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
                // Cleared after both success and error, which lets the next requestData call
                // through.
                loading = false;
            }
        });

        adapter = new TimeLineAdapter(activity);
        // A tap on an item position fetches that item's own page through loadPage.
        adapter.setCallback(position -> loadPage(position));
        list.setup(new LinearLayoutManager(activity), adapter);

        refreshLayout.setOnRefreshListener(this);
        list.setLoadListener(this);

        // The first page load goes through loadChannel, not requestData, so the loading flag is
        // not set for it.
        loadChannel();

        // 每1秒检查一次用户是否停止滚动
        lastCheckTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // Runs every second after a 1 s delay, on the scheduler thread rather than the main
        // thread.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // E.g. a last scroll at t gives 3000 > 2000 at t + 3 s, so false is reported, and
                // reported again each second while idle.
                if (System.currentTimeMillis() - lastCheckTime > 2000 && scrollListener != null) {
                    scrollListener.onScrollStateChanged(false, TimeLineFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 更新最后滚动时间
                lastCheckTime = System.currentTimeMillis();
                // 每次滚动时都回调true
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(true, TimeLineFragment.this);
                }
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored on every keystroke with no delay; requestData and loadPage read it on
                // their next calls.
                keyword = s.toString();
                refreshLayout.autoRefresh();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initView(View root) {
        list = (LoadingRecyclerView) root.findViewById(R.id.list);
        refreshLayout = (CustomSmartRefreshLayout) root.findViewById(R.id.refresh);
        loadingView = (LoadingView) root.findViewById(R.id.loading);
        verticalTimeLine = root.findViewById(R.id.vert_time_line);
        searchBox = root.findViewById(R.id.search_box);
        searchText = root.findViewById(R.id.search_text);

        // The box is shown only when the SDK config enables search; otherwise it keeps its layout
        // visibility.
        if (ArticleSdkConfig.getInstance().isShowSearch()) {
            searchBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(RefreshLayout handle) {
        refresh();
    }

    @Override
    public void reloadData() {
        // Resetting page and the load-more state first makes the next onList replace the list
        // instead of appending.
        page = 1;
        list.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        if (loading) {
            reloadPending = true;
            return;
        }
        requestData();
    }

    @Override
    public boolean onLoadMore() {
        // Returns false while a request is in flight, so the list knows no new load started.
        return requestData();
    }

    @Override
    public void stopRefresh() {
        refreshLayout.finishRefresh();
    }

    private boolean requestData() {
        if (loading) {
            return false;
        }

        loading = true;
        TimeLimeParam param = new TimeLimeParam();
        param.setChannel(channelId);
        param.setPage(page);
        param.setSize(pageSize);
        param.setArtSize(3);
        // A null or empty keyword sends no name filter.
        if (!TextUtils.isEmpty(keyword)) {
            param.setName(keyword);
        }

        if (year > 0) param.setYear(year);
        if (month > 0) param.setMonth(month);
        if (day > 0) param.setDay(day);

        listLoader.requestTimeLimit(param);

        return true;
    }

    /**
     * Pass 0 or less for a field to drop it from the filter.
     */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        refreshLayout.autoRefresh();
    }

    private void loadChannel() {
        if (channelLoader == null) {
            channelLoader = new ChannelLoader(activity, this, new ChannelLoader.ChannelCallback() {
                @Override
                public void onChannel(Channel data) {
                    // Without a channel the list is never requested; the loading view is hidden
                    // and a message is shown.
                    if (data == null) {
                        if (loadingView.getVisibility() == View.VISIBLE) {
                            loadingView.hide();
                        }
                        ToastUtil.show("没有找到频道信息");
                        return;
                    }

                    adapter.setChannelName(data.getColumnName());
                    // On the first load page is still 1, so the result replaces the adapter data.
                    listLoader.loadChannelPage(channelId, page, pageSize);
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }
            });
        }
        // The loader is created once and reused; each call fetches the channel again.
        channelLoader.loadChannel(channelId);
    }

    private void loadPage(int position) {
        // The item carries its own pubDate, page and size, so this load is separate from the
        // fragment's page counter.
        TimeLineResult event = adapter.getItem(position);
        listLoader.loadTimeLimit(channelId, event.getPubDate(), event.getPage(), event.getSize(), keyword, position);
    }

    private String keyword;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only type is saved; channelId, page, keyword and date filters are not.
        outState.putInt("type", type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 停止定时器
        if (scheduler != null) {
            // Stops further runs of the idle check, which would otherwise keep firing after the
            // fragment is destroyed.
            scheduler.shutdown();
        }
    }
}
