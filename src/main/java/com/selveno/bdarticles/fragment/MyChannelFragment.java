/*
 * Shows the user's own channels in a paged list with pull-to-refresh. initData connects the
 * refresh layout and the list to this fragment and makes the first loadChannels call.
 * Pull-to-refresh and the list's load-more callback both go through loadChannels, which shares the
 * page counter and the loading flag with its response observer. Each reply either replaces the
 * adapter's data (page 1) or adds to it, and the page moves on only after a full page arrives. The
 * fragment registers with EventBus in initParams and unregisters in onDestroy, so doSubscribeEvent
 * hears subscription changes while the fragment lives.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.UserHistoryApi;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ChannelLoadingAdapter;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.text.FontTextView;

import app.entity.ActiveRecord;

import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import network.ApiClient;
import network.ApiObserver;

import reactive.AutoDisposeConverters;

import background.IoSchedulers;
import mainthread.MainSchedulers;

public class MyChannelFragment extends BaseFragment implements OnRefreshListener, LoadingRecyclerView.LoadListener {
    private CustomSmartRefreshLayout refreshLayout;
    private LoadingRecyclerView recyclerView;
    private LoadingView loadingView;
    private FontTextView emptyView;
    private ChannelLoadingAdapter adapter;
    /**
     * Next page to request, starting at 1. onRefresh resets it to 1, and it moves on only after a
     * full page arrives.
     */
    private int page = 1;
    private final int pageSize = 15;
    /**
     * Stops requests from overlapping. loadChannels sets it before a request starts and onFinish
     * clears it.
     */
    private boolean loading = false;
    /**
     * Number of the latest request. Replies from an earlier request are ignored.
     */
    private int requestId = 0;

    @Override
    public void initView(View view) {
        refreshLayout = (CustomSmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (LoadingRecyclerView) view.findViewById(R.id.list);
        loadingView = (LoadingView) view.findViewById(R.id.loading);
        emptyView = (FontTextView) view.findViewById(R.id.no_data);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        // Checking first avoids registering the same instance twice if initParams runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_my_channel;
    }

    @Override
    public void initData() {
        // The listeners are set before the first loadChannels call because its callbacks act on
        // the refresh layout, the list and the adapter.
        refreshLayout.setOnRefreshListener(this);

        adapter = new ChannelLoadingAdapter(activity);
        recyclerView.setup(new LinearLayoutManager(activity), adapter);
        recyclerView.addItemDecoration(new DividerLine(activity, 0));
        recyclerView.setLoadListener(this);
        loadChannels();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayoutHandle) {
        // Page and the loading flag are reset before loadChannels. A refresh then asks for page 1
        // and is not turned away by a request that is still pending.
        this.page = 1;
        this.recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        this.loading = false;
        loadChannels();
    }

    @Override
    public boolean onLoadMore() {
        // The result tells the list whether a request started. False means one is already running.
        return loadChannels();
    }

    /**
     * Returns false and does nothing while a request is pending. Otherwise it sets loading and
     * returns true right away, before any reply. The call runs on an IO scheduler, delivers on the
     * main thread and is disposed with the fragment's lifecycle.
     */
    public final boolean loadChannels() {
        if(loading) {
            return false;
        }
        loading = true;
        final int id = ++requestId;
        ApiClient client = ApiClient.getInstance(getActivity());
        client.getRetrofit(false, false)
                .create(UserHistoryApi.class)
                .listSubscribedChannels(page, pageSize)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.mainThread())
            .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(new ApiObserver(getActivity()) {
                @Override
                public void onFinish() {
                    if (id != requestId) {
                        return;
                    }
                    // Ends both the refresh and the load-more indicators, since either one may
                    // have started this request. It then clears the flag so the next loadChannels
                    // call is accepted.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    loading = false;
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.hide();
                    }
                    // The empty view shows only when the adapter holds no items, for example after
                    // a first page with 0 records.
                    emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onFailure(ApiObserver.ErrorType errorType, String msg) {
                    super.onFailure(errorType, msg);
                }

                @Override
                public void onSuccess(Object object) {
                    if (id != requestId) {
                        return;
                    }
                    Result<PageItem> result = (Result<PageItem>) object;
                    // Any other code, or a null data object, leaves the list, the page and the
                    // load-more state as they were.
                    if(result.getCode() == 200 && result.getData() != null) {
                        List records = result.getData().getRecords();
                        // Page is still 1 on the first load and after a refresh, so the list is
                        // replaced rather than extended.
                        if(page == 1) {
                            adapter.setData(records);
                        } else {
                            adapter.addData(records);
                        }
                        // A full page means more records may follow.
                        if (records.size() == pageSize) {
                            // With pageSize 15, a reply of 15 records moves page from 1 to 2 and
                            // keeps load-more on. A reply of 9 records leaves page at 1 and turns
                            // load-more off.
                            page ++;
                            recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                        } else {
                            recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                        }
                    }
                }

                @Override
                public void onStart() {

                }
            });
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doSubscribeEvent(ActiveRecord entity) {
        // An event can arrive before initData has built the adapter, so a null adapter is skipped.
        if(adapter != null) {
            adapter.updateItem(entity);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
