/*
 * Loads the media sources of the group named by the "typeid" argument and keeps their rows
 * current. initParams reads the group id and registers for EventBus, and onDestroy unregisters.
 * loadData is called again on each pull to refresh. It runs the MediaApi request on the IO
 * scheduler, delivers on the main thread and is disposed with the fragment's lifecycle. A
 * TimestampedRecord posted on EventBus goes to the adapter once it exists.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.MediaItemLoadingAdapter;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.api.MediaApi;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import model.TimestampedRecord;
import network.ApiClient;
import network.ApiObserver;
import reactive.AutoDisposeConverters;

/**
 * The media sources of one group ("typeid": the group id), shown and published; a tap opens a
 * source's page.
 */
public class MediaListFragment extends BaseFragment implements OnRefreshListener {
    public String groupId;
    public CustomSmartRefreshLayout refreshLayout;
    public LoadingRecyclerView recyclerView;
    public LoadingView loadingView;
    public View noDataView;
    public MediaItemLoadingAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.fragment_my_subscribe;
    }

    @Override
    public void initParams(Bundle bundle) {
        groupId = bundle.getString("typeid");
        // The check keeps a second initParams call from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView(View root) {
        refreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        recyclerView = root.findViewById(R.id.list);
        loadingView = root.findViewById(R.id.loading);
        noDataView = root.findViewById(R.id.no_data);
    }

    @Override
    public void initData() {
        adapter = new MediaItemLoadingAdapter(activity);
        recyclerView.setup(new LinearLayoutManager(activity), adapter);
        refreshLayout.setOnRefreshListener(this);
        // Only pull to refresh is used; loadData makes a single request and does not page.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void loadData() {
        ApiClient.getInstance(activity).getRetrofit().create(MediaApi.class)
                .listMediaByGroups(groupId, 1, 1)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver(activity) {
                    @Override
                    public void onSuccess(Object o) {
                        Result result = (Result) o;
                        // Only code 200 replaces the list; any other code leaves the rows from the
                        // last load in place.
                        if (result.getCode() == 200) {
                            adapter.setNewData((List) result.getData());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends the pull animation and the loading view, and shows the empty page
                        // only when the adapter has no rows.
                        refreshLayout.finishRefresh();
                        loadingView.hide();
                        noDataView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(TimestampedRecord record) {
        // Events can arrive before initData builds the adapter, because registration already
        // happens in initParams.
        if (adapter != null) {
            adapter.update(record);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, so no event reaches the fragment after it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
