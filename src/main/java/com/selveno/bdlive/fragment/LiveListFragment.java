/*
 * Shows a paged list of live activities in a refreshable LoadingRecyclerView. onRefresh resets to
 * page 1 and replaces the data, and onLoadMore appends the next page; both go through loadPage,
 * whose loading flag allows only one request at a time. Each request runs on the IO scheduler,
 * delivers on the main thread and is tied to the fragment's lifecycle through autoDisposable. A
 * one-thread scheduler reports scroll idleness to scrollListener whenever no scroll change has
 * arrived for 2 seconds.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.live.LiveApi;
import app.util.DisplayUtils;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdbase.fragment.AutoRefreshFragment;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.LiveListAdapter;
import com.selveno.bdviews.adapter.decoration.VertSpaceItemDecoration;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import mainthread.MainSchedulers;
import background.IoSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import reactive.AutoDisposeConverters;

import scroll.ScrollListener;

import network.ApiClient;
import network.ApiObserver;

public class LiveListFragment extends AutoRefreshFragment implements OnRefreshListener, LoadingRecyclerView.LoadListener {
    public LoadingRecyclerView recyclerView;
    public LiveListAdapter listAdapter;
    public CustomSmartRefreshLayout refreshLayout;
    public LoadingView loadingView;
    public ScheduledExecutorService scheduler;   // 定时检查滑动事件的线程池
    public volatile long lastScrollTime;    // 上次滑动时间

    public static LiveListFragment newInstance(Bundle intent) {
        LiveListFragment fragment = new LiveListFragment();
        fragment.setArguments(intent);
        return fragment;
    }

    /**
     * The adapter is given this list when it is built in initView.
     */
    public final List records = new ArrayList<>();
    /**
     * 1-based number of the next page to request; it advances only after a non-empty page.
     */
    public int page = 1;
    public final int pageSize = 10;
    /**
     * True from the start of a request until onFinish, so overlapping refresh and load-more calls
     * are refused.
     */
    public boolean loading = false;

    @Override
    public void initView(View byView) {
        recyclerView = byView.findViewById(R.id.recyclerview);
        refreshLayout = byView.findViewById(R.id.swipe_refresh_layout);
        loadingView = byView.findViewById(R.id.loading);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_live_list;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        super.initData();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        listAdapter = new LiveListAdapter(getActivity(), this.records);
        recyclerView.setup(new LinearLayoutManager(activity), listAdapter);
        recyclerView.addItemDecoration(new VertSpaceItemDecoration(DisplayUtils.dpToPx(activity, 10f)));
        recyclerView.setLoadListener(this);

        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // Polls once per second on a background thread, starting after one second; onDestroy shuts
        // it down.
        scheduler.scheduleWithFixedDelay(this::checkScrollIdle, 1, 1, TimeUnit.SECONDS);
        recyclerView.setOnScrollChangeListener(this::onScrollChanged);
    }

    /**
     * 检查滑动空闲。当超过指定时间没有滑动时，回调滑动停止
     */
    private void checkScrollIdle() {
        //当超过2s没有新的移动事件时，滑动终止
        if (System.currentTimeMillis() - lastScrollTime > 2000) {
            ScrollListener listener = scrollListener;
            if (listener != null) {
                listener.onScrollStateChanged(false, this);
            }
        }
    }

    private void onScrollChanged(View view, int scrollX, int scrollY, int lastScrollX, int lastScrollY) {
        // Runs on the main thread; the timestamp it stores is read by the scheduler thread in
        // checkScrollIdle.
        lastScrollTime = System.currentTimeMillis();
        ScrollListener listener = scrollListener;
        if (listener != null) {
            listener.onScrollStateChanged(true, this);
        }
    }

    private boolean loadPage(final boolean forRefresh) {
        // Returns false without a request while one is in flight, so onLoadMore tells the list
        // that nothing started.
        if (loading) return false;
        loading = true;
        ApiClient.getInstance(getActivity()).getRetrofit()
                .create(LiveApi.class)
                .getActivityPage(page, pageSize, null,null)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver(getActivity()) {

                    @Override
                    public void onFinish() {
                        // Clearing loading here is what allows the next request to start.
                        loadingView.hide();
                        refreshLayout.finishRefresh();
                        loading = false;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        // Only code 200 changes the list. Other codes, or null records, leave the
                        // data, the load-more state and page unchanged.
                        if ((result.getCode()).intValue() == 200) {
                            List items = ((PageItem) result.getData()).getRecords();
                            if (items == null) return;
                            if (forRefresh) {
                                listAdapter.setData(items);
                            } else {
                                listAdapter.addData(items);
                            }
                            // A short page ends paging: with pageSize 10, 7 items set
                            // LOAD_END. Exactly 10 items keep LOAD_MORE, even if the next
                            // page turns out to be empty.
                            if (items.size() < pageSize) {
                                recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                            } else {
                                recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                            }
                            // An empty page does not advance page, so the next load asks for the
                            // same page number again.
                            if (!items.isEmpty()) {
                                page++;
                            }
                        }
                    }
                });
        return true;
    }

    @Override
    public boolean onLoadMore() {
        return loadPage(false);
    }

    @Override
    public void onRefresh(RefreshLayout mRefreshLayoutHandle) {
        if (loading) {
            refreshLayout.finishRefresh();
            return;
        }
        // page is reset before the request so that the refresh fetches page 1 and replaces the
        // data rather than appending to it.
        page = 1;
        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        loadPage(true);
    }

    @Override
    public void autoRefresh() {
        super.autoRefresh();
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the idle checks so that none run after the fragment is destroyed.
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }
}
