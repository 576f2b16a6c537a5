/*
 * Shows a paged list of reporters from UserHistoryApi.listReporters in a RecyclerView, with a
 * loading view and an empty-state text. initView binds the views, initData builds the adapter and
 * issues the first request, and onResume and onRefresh each reset page to 1 and request again. loadReporters is
 * guarded by the loading flag so that only one request runs at a time. The observer fills or
 * extends the adapter on a 200 code, and onFinish clears the flag and updates the empty view.
 * ReadOnlyRecord events, handled with thread mode MAIN, are passed to adapter.update.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.JournaLoadingAdapter2;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.text.FontTextView;

import app.api.UserHistoryApi;
import app.entity.ReadOnlyRecord;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import network.ApiClient;
import network.ApiObserver;

import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;

public class MyJournalistFragment extends BaseFragment implements OnRefreshListener {
    /**
     * Number of reporters asked for in each request.
     */
    public final int pageSize = 15;
    /**
     * 1-based page for the next request; it is reset to 1 before each reload and advances only
     * after a non-empty 200 response.
     */
    public int page = 1;
    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * True while a request is in flight; set in loadReporters and cleared only in onFinish.
     */
    public boolean loading;
    public JournaLoadingAdapter2 adapter;
    public LoadingView loadingView;
    public FontTextView noDataView;

    @Override
    public int getLayout() {
        return R.layout.fragment_my_journalist;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {//是否需要注册事件
        // The fragment is added to the default EventBus only when isRegistered reports it absent, so a
        // repeated call does not add it twice.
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
        adapter = new JournaLoadingAdapter2(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new DividerLine(activity, 0));
        recyclerView.setAdapter(adapter);
        // The adapter and the views from initView must exist before this call, since the observer
        // touches loadingView, noDataView and adapter.
        loadReporters();
    }

    @Override
    public void initView(View root) {
        refreshLayout= (CustomSmartRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        recyclerView=(RecyclerView) root.findViewById(R.id.list);
        loadingView = (LoadingView) root.findViewById(R.id.loading);
        noDataView= (FontTextView) root.findViewById(R.id.no_data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doSubscribeEvent(ReadOnlyRecord report) {
        // adapter is only created in initData, so an event that arrives earlier is ignored instead
        // of failing.
        if (adapter != null) {
            adapter.update(report);
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors initParams: unregister is called only when isRegistered reports this fragment present, and it
        // runs before super.onDestroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private boolean loadReporters() {
        // Returns false without issuing a request when one is already running.
        if (loading) {
            return false;
        }

        loading = true;

        UserHistoryApi api = ApiClient.getInstance(getActivity())
                .getRetrofit(false, false)
                .create(UserHistoryApi.class);

        ObservableSubscribeProxy subscribable = api.listReporters(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)));

        subscribable.subscribe(new ApiObserver(getActivity()) {
            @Override
            public void onSuccess(Object model) {
                handleResult((Result) model);
            }

            public void handleResult(Result result) {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
                noDataView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                // Any other code leaves the adapter contents and page unchanged.
                if (result.getCode().intValue() == 200) {
                    List list = (List) result.getData();
                    // page is read when the response arrives: at 1 the list replaces the adapter
                    // data, otherwise it is appended.
                    if (page == 1) {
                        adapter.setData(list);
                    }else{
                        adapter.addData(list);
                    }
                    // Example: page 1 returns 15 reporters, so page becomes 2; an empty or null
                    // list leaves page where it was.
                    if (list !=null && !list.isEmpty()) {
                        page++;
                    }
                }
            }

            @Override
            public void onFailure(ApiObserver.ErrorType errorType, String msg) {
                super.onFailure(errorType, msg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Clearing the flag here lets the next loadReporters call go ahead.
                loading = false;
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
                // Computed after the adapter update, so the empty text shows only when no rows
                // remain.
                noDataView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        return true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starts over from the first page, so the response replaces the adapter data instead of
        // appending to it.
        page = 1;
        loadReporters();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1; if the request from initData is still running, the loading
        // flag makes this call return false.
        page = 1;
        loadReporters();
    }
}
