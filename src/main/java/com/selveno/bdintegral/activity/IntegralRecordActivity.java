/*
 * Lists the user's points records page by page in a pull-to-refresh list. Pulling down runs
 * onRefresh, which resets the page counter and load-more state and asks loadData to replace the
 * adapter's contents. Reaching the end of the list runs onLoadMore, which appends the next page.
 * loadData fetches on the IO scheduler, handles the result on the main thread, and is bound to
 * this activity's lifecycle so the subscription is disposed with it. The shared page counter
 * advances only after a non-empty page arrives, and the loading flag stops a second load-more from
 * starting while one is pending.
 */
package com.selveno.bdintegral.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.adapter.IntegralRecordAdapter;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import background.IoSchedulers;

import mainthread.MainSchedulers;

import integral.reward.IntegralApi;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import statusbar.StatusBarUtil;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import reactive.AutoDisposeConverters;

import network.ApiClient;
import network.ApiObserver;

/**
 * 积分记录
 */
public class IntegralRecordActivity extends NeedLoginActivity implements OnRefreshListener, LoadingRecyclerView.LoadListener {
    public IntegralRecordAdapter adapter;
    /**
     * One-based index of the next page to request; onRefresh sets it back to 1.
     */
    public int page = 1;
    /**
     * Set by onLoadMore and onRefresh and cleared in onFinish, so no load-more starts while either
     * is pending.
     */
    public boolean loading = false;
    /**
     * Advanced by onRefresh so that responses to requests made before it are ignored.
     */
    private int generation = 0;
    public final int pageSize = 20;
    public BaseImageView backButton;

    public LoadingRecyclerView recordList;
    public CustomSmartRefreshLayout refreshLayout;
    public LinearLayout pageOutLayout;

    /**
     * 加载数据
     */
    public final void loadData(boolean clear) {
        // The page field is read when the request is built, so the call asks for whatever page is
        // current at that moment; clear picks replacing versus appending the adapter data.
        final int requestGeneration = generation;
        ApiClient.getInstance(this)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getLogs(page, 20)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result apiResult) {
                        if (requestGeneration != generation) {
                            return;
                        }
                        // Only code 200 changes anything; any other code leaves the list contents,
                        // page and load-more state as they were.
                        if (apiResult.getCode().intValue() == 200) {
                            List dataList = ((PageItem) apiResult.getData()).getRecords();
                            if (clear) {
                                adapter.setNewData(dataList);
                            } else {
                                adapter.addData(dataList);
                            }
                            // An empty result keeps page unchanged, so the next load asks for the
                            // same page again rather than skipping ahead.
                            if (!dataList.isEmpty()) {
                                page++;
                            }
                            // A short page marks the end: 20 records keeps load-more on, while 7
                            // or 0 records switch it to LOAD_END.
                            if (dataList.size() < 20) {
                                recordList.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                            } else {
                                recordList.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (requestGeneration != generation) {
                            return;
                        }
                        // Releases the load-more guard and stops the refresh indicator, for
                        // refreshes and load-mores alike.
                        loading = false;
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(this::onBackClicked);
        refreshLayout.setOnRefreshListener(this);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.addItemDecoration(new DividerLine(this, 0));
        adapter = new IntegralRecordAdapter(new ArrayList<>(), this);
        // The adapter handed to the list here is the one loadData later fills through setNewData
        // and addData.
        recordList.setup(new LinearLayoutManager(this), adapter);
        recordList.setLoadListener(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_integral_record);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        backButton = (BaseImageView) findViewById(R.id.back_btn);
        recordList = (LoadingRecyclerView) findViewById(R.id.list);
        refreshLayout = (CustomSmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        pageOutLayout=(LinearLayout)findViewById(R.id.page_out);
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onStatusBarHeight(int topMargin) {
        pageOutLayout.setPadding(0, topMargin, 0, 0);
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Appends using the current page instead of starting over, and does not touch the loading
     * flag.
     */
    @Override
    public void onLoginReady() {
        loadData(false);
    }

    @Override
    public boolean onLoadMore() {
        // Returning false rejects this request because one is still pending; true tells the list a
        // load has started.
        if (loading) {
            return false;
        }
        loading = true;
        loadData(false);
        return true;
    }

    @Override
    public void onRefresh(RefreshLayout layoutHandle) {
        // Page must be 1 and loading set before loadData builds its request, so the refresh
        // fetches the first page and replaces the list instead of appending to it, and no
        // load-more starts until it finishes.
        generation++;
        page = 1;
        recordList.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        loading = true;
        loadData(true);
    }
}
