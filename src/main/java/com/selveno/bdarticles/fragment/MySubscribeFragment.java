/*
 * Shows media from MediaApi.listMySubscribedMedia in a LoadingRecyclerView with paging, an
 * empty-state text and a loading view. initData builds the adapter, sets this fragment as the
 * list's load listener and loads the first page. onLoadMore fetches the following page and e
 * reloads from page 1. On a 200 code the records replace or extend the adapter data, and the
 * list's load-more state is set by comparing the page length with pageSize. onFinish clears
 * loading and updates the empty view, and TimestampedRecord events are passed to adapter.update.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.MediaItemLoadingAdapter;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.text.FontTextView;

import app.api.MediaApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import model.TimestampedRecord;

import network.ApiClient;
import network.ApiObserver;

import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;

public class MySubscribeFragment extends BaseFragment implements OnRefreshListener, LoadingRecyclerView.LoadListener {
    /**
     * Records asked for per page; a shorter page is taken as the last one.
     */
    public final int pageSize = 15;
    /**
     * 1-based page for the next request; reset by loadData(true) and advanced only after a full
     * page.
     */
    public int page = 1;
    public CustomSmartRefreshLayout refreshLayout;
    public LoadingRecyclerView recyclerView;
    public MediaItemLoadingAdapter adapter;
    /**
     * Keeps loadData from starting overlapping requests; cleared in onFinish and forced off by e.
     */
    public boolean loading = false;
    /**
     * Identifies the latest request; responses from earlier requests are ignored.
     */
    private int requestSeq = 0;
    public LoadingView loadingView;
    public FontTextView noDataView;

    @Override
    public int getLayout() {
        return R.layout.fragment_my_subscribe;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {//是否需要注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this);
        adapter = new MediaItemLoadingAdapter(activity);
        recyclerView.setup(new LinearLayoutManager(activity), adapter);
        //开启加载
        recyclerView.setLoadListener(this);

        loadData(true);
    }

    @Override
    public void initView(View root) {
        refreshLayout= (CustomSmartRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        recyclerView=(LoadingRecyclerView) root.findViewById(R.id.list);
        loadingView= (LoadingView) root.findViewById(R.id.loading);
        noDataView=(FontTextView) root.findViewById(R.id.no_data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(TimestampedRecord record) {
        // adapter is only created in initData, so an event that arrives earlier is ignored.
        if (adapter != null) {
            adapter.update(record);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Mirrors initParams: unregister is called only when isRegistered reports this fragment present, before
        // super.onDestroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onLoadMore() {
        // Passes on loadData's result, which is false when a request is already running, so the
        // caller can tell that no load was started.
        return loadData(false);
    }

    private boolean loadData(boolean isFirst) {
        if (loading) {
            return false;
        }
        loading = true;
        final int seq = ++requestSeq;

        // A first load always starts from page 1, whatever earlier paging left behind.
        if (isFirst) {
           page=1;
        }

        MediaApi api = ApiClient.getInstance(activity).getRetrofit()
                .create(MediaApi.class);

        ObservableSubscribeProxy subscribable = api.listMySubscribedMedia("", page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)));

        subscribable.subscribe(new ApiObserver(activity) {
            @Override
            public void onSuccess(Object model) {
                handleResult((Result) model);
            }

            public void handleResult(Result result) {
                if (seq != requestSeq) {
                    return;
                }
                // Non-200 responses leave the adapter, page and load-more state as they were.
                if (result.getCode().intValue() != 200) {
                    return;
                }
                PageItem pageItem = (PageItem) result.getData();
                List data = pageItem.getRecords();
                // isFirst is the value passed to this loadData call, captured by the observer,
                // while page is read from the field when the response arrives.
                if (isFirst) {
                    adapter.setNewData(data);
                } else {
                    adapter.addData(data);
                }
                // Example with pageSize 15: 15 records advance page to 2 and allow more loading; 9
                // records mark the end and leave page unchanged. A last page that is exactly full
                // is followed by one more request, which returns fewer records and ends paging.
                if (data.size() < pageSize) {
                    recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                } else {
                    page++;
                    recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                }
            }

            @Override
            public void onFinish() {
                if (seq != requestSeq) {
                    return;
                }
                refreshLayout.finishRefresh();
                loading = false;
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
                // Uses the item count after the adapter update, so the empty text appears only
                // when the list holds no items.
                noDataView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        return true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Puts the list into its refreshing state before the reload starts.
        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        // Clearing the flag first means a refresh always issues a request, even while a load-more
        // request is still running.
        loading = false;
        // Reloads from page 1, and the response replaces the adapter data through setNewData.
        loadData(true);
    }

}
