/*
 * Shows the user's reading history in a paged list with pull-to-refresh. initData builds the
 * adapter over the items list, turns off the refresh layout's own load-more gesture and starts a
 * refreshing load. Further pages come only through the list's onLoadMore callback. onRefresh and
 * onLoadMore both go through loadData, which shares the page counter and the loading flag with its
 * response observer. A refresh resets to page 1 and replaces the data, while load-more appends.
 * IdItem events from EventBus raise the read counts of matching articles, and the screen callbacks
 * resize the adapter's items.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.UserHistoryApi;
import app.screen.ScreenUtils;
import model.IdItem;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleLoadingAdapter;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.text.FontTextView;

import java.util.ArrayList;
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

public class MyHistoryFragment extends BaseFragment implements OnRefreshListener, LoadingRecyclerView.LoadListener {
    private LoadingRecyclerView recyclerView;
    private ArticleLoadingAdapter adapter;
    private CustomSmartRefreshLayout refreshLayout;
    private LoadingView loadingView;
    private FontTextView emptyView;
    /**
     * Backing list given to the adapter when it is built in initData.
     */
    private final List<Article> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Next page to request. loadData resets it to 1 on a refresh and raises it only after a full
     * page.
     */
    private int page = 1;
    private final int pageSize = 10;
    /**
     * Set while a request is pending so that loadData turns away a second call. onFinish clears
     * it.
     */
    private boolean loading = false;
    /**
     * Raised by every loadData call that sends a request, so a reply can tell whether it is the
     * latest one.
     */
    private int requestGen = 0;

    @Override
    public void onOrientedScreen() {
        // Does nothing until initData has built the adapter, or while activity is null. Otherwise
        // items take the width that ScreenUtils gives for the current orientation.
        if(adapter != null) {
            if(activity != null) {
                adapter.setItemWidth(ScreenUtils.getOrientedWidth(activity));
            }
        }
    }

    @Override
    public void onDefaultScreen() {
        // Uses the same guards as onOrientedScreen, but items take the full screen width.
        if(adapter != null) {
            if(activity != null) {
                adapter.setItemWidth(ScreenUtils.getScreenWidth(activity));
            }
        }
    }

    @Override
    public void initView(View view) {
        refreshLayout = (CustomSmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (LoadingRecyclerView) view.findViewById(R.id.artlist);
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
        return R.layout.fragment_my_history;
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this);
        // Turns off load-more on the refresh layout only. The list's load listener is still set
        // below, so more pages arrive through onLoadMore.
        refreshLayout.setEnableLoadMore(false);
        layoutManager = new LinearLayoutManager(activity);
        adapter = new ArticleLoadingAdapter(items, activity, false, false);
        adapter.setPageName("浏览历史");
        recyclerView.setup(layoutManager, adapter);
        recyclerView.setLoadListener(this);
        recyclerView.addItemDecoration(new DividerLine(activity, getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12)));
        // Passing true makes this first load ask for page 1 and replace the adapter's data.
        loadData(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayoutHandle) {
        // The loading flag is cleared here so a refresh still goes through while a load-more
        // request is pending.
        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        loading = false;
        loadData(true);
    }

    @Override
    public boolean onLoadMore() {
        return loadData(false);
    }

    /**
     * isRefresh sets two things: whether page resets to 1, and whether the records replace or
     * extend the list. It is final so the observer can read it. Returns false and starts nothing
     * if a request is pending, and returns true once a request is sent.
     */
    private boolean loadData(final boolean isRefresh) {
        if(loading) {
            return false;
        }
        loading = true;
        final int gen = ++requestGen;
        if(isRefresh) {
            page = 1;
        }
        ApiClient client = ApiClient.getInstance(activity);
        client
                .getRetrofit()
                .create(UserHistoryApi.class)
                .listReadHistory(page, pageSize)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.mainThread())
            .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(new ApiObserver(activity) {
                @Override
                public void onFinish() {
                    if (gen != requestGen) {
                        return;
                    }
                    // Only the refresh indicator is finished here, since load-more is turned off
                    // on the refresh layout. Clearing the flag lets the next loadData call
                    // through.
                    refreshLayout.finishRefresh();
                    loading = false;
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.hide();
                    }
                    // The empty view shows only when the adapter holds no items after the reply.
                    emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onFailure(ApiObserver.ErrorType errorType, String msg) {
                    super.onFailure(errorType, msg);
                }

                @Override
                public void onSuccess(Object object) {
                    if (gen != requestGen) {
                        return;
                    }
                    Result<PageItem<Article>> result = (Result<PageItem<Article>>) object;
                    // A code other than 200 leaves the data, the page and the load-more state as
                    // they were.
                    if(result.getCode() != 200) {
                        return;
                    }
                    List<Article> records = result.getData().getRecords();
                    if(isRefresh) {
                        adapter.setData(records);
                    } else {
                        adapter.addData(records);
                    }
                    // A full page means more records may follow.
                    if (records.size() == pageSize) {
                        // With pageSize 10, a reply of 10 records moves page from 1 to 2 and keeps
                        // the list's load-more on. A reply of 3 records turns it off and leaves
                        // page unchanged.
                        page ++;
                        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                    } else {
                        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                    }
                }

                @Override
                public void onStart() {

                }
            });
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(IdItem entity) {
        // An event can arrive before initData has built the adapter, so a null adapter is skipped.
        if(adapter != null) {
            List<Article> data = adapter.getData();
            for(Article e : data) {
                if(e.getClientContentId().equals(entity.getId())) {
                    e.setReadedNum(e.getReadedNum() + 1);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Matches the registration in initParams so that no events reach the fragment after it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
