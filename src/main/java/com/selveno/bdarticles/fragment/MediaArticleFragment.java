/*
 * Lists the articles of one media source, ten per page, with page-number paging. mediaId, isArea
 * and mediaName are written in onSaveInstanceState and read back in both initParams and onCreate
 * under the same keys. initView builds the adapter around the items list and names it with
 * mediaName. onLoadMore and onRefresh both go through requestData, which uses the loading flag to
 * refuse a call while another request runs. Read-state items update the adapter on the main
 * thread.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.MediaApi;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleLoadingAdapter;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import model.IdItem;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import network.ApiClient;
import network.ApiObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import app.screen.ScreenUtils;

import autodispose2.AutoDispose;

public class MediaArticleFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, OnRefreshListener, LoadingRecyclerView.LoadListener {

    /**
     * mediaId and isArea go into every request, and mediaName becomes the adapter's page name.
     */
    public String mediaId;
    public boolean isArea = false;
    /** Kind of the media's articles listed: 1 articles, 2 videos (MediaVideoFragment). */
    public int type = 1;
    public String mediaName;
    /**
     * Next page to fetch, starting at 1; it advances only after a full page of 10 and is reset to
     * 1 by e.
     */
    public int page = 1;
    /**
     * Passed to the adapter's constructor; the field is final and never reassigned here.
     */
    public final List items = new ArrayList<>();
    /**
     * True while a request is running; cleared only in onFinish.
     */
    public boolean loading = false;
    /** Set when a refresh arrives while a request is running; onFinish then starts it. */
    public boolean refreshPending = false;

    public CustomSmartRefreshLayout refreshLayout;
    public ArticleLoadingAdapter adapter;
    public LinearLayoutManager layoutManager;
    public LoadingRecyclerView recyclerView;
    public LoadingView loadingView;


    @Override
    public void initParams(Bundle savedInstanceState) {
        // With no bundle, the three fields keep their current values; the keys must match those in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mediaId = savedInstanceState.getString("mediaId");
            isArea = savedInstanceState.getBoolean("isArea", false);
            mediaName = savedInstanceState.getString("mediaName");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeats the restore from initParams after the base onCreate, with isArea defaulting to
        // false.
        if (savedInstanceState != null) {
            mediaId = savedInstanceState.getString("mediaId");
            isArea = savedInstanceState.getBoolean("isArea", false);
            mediaName = savedInstanceState.getString("mediaName");
        }
    }

    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        refreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(activity);
        // The adapter takes mediaName here, so mediaName must be set before initView runs.
        adapter = new ArticleLoadingAdapter(items, activity, false, false);
        adapter.setPageName(mediaName);
        recyclerView.setup(layoutManager, adapter);
        // The divider height is a dimension resource from the views library, converted to pixels.
        recyclerView.addItemDecoration(new DividerLine(activity, getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12)));
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        recyclerView.setLoadListener(this);
        requestData(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in initParams and onCreate.
        outState.putString("mediaId", mediaId);
        outState.putBoolean("isArea", isArea);
        outState.putString("mediaName", mediaName);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

    }

    /**
     * Returns true without sending anything when there is no activity, false while a request is
     * running, and true once a request starts. page is read at call time, so a refresh starts from
     * page 1 only if the caller reset it first, as onRefresh does.
     */
    private boolean requestData(final boolean isRefresh) {
        if (activity == null) return true;
        if (loading) return false;
        loading = true;

        // The page size of 10 must match the full-page check in handleResult.
        ApiClient.getInstance(activity).getRetrofit().create(MediaApi.class)
            .listMediaArticles(mediaId, type, page, 10, isArea)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MediaArticleFragment.this)))
            .subscribe(new ApiObserver(activity) {
                @Override
                public void onSuccess(Object o) {
                    handleResult((Result)o);
                }

                public void handleResult(Result result) {
                    // A code other than 200 leaves the data, page and load-more state unchanged.
                    if (result.getCode() != 200 || refreshPending) return;
                    List articleItems = ((PageItem) result.getData()).getRecords();
                    if (isRefresh) {
                        adapter.setData(articleItems);
                    } else {
                        adapter.addData(articleItems);
                    }
                    // Exactly 10 records means more may follow. Example: page 1 returning 10 moves
                    // page to 2 and keeps loading on, while 7 records stop loading. When the total
                    // is a multiple of 10, the last request returns an empty page and stops there.
                    if (articleItems.size() == 10) {
                        page++;
                        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                    } else {
                        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                    }
                }

                @Override
                public void onFinish() {
                    // Clearing loading here is what allows the next requestData call.
                    refreshLayout.finishRefresh();
                    loading = false;
                    loadingView.hide();
                    if (refreshPending) {
                        refreshPending = false;
                        onRefresh(refreshLayout);
                    }
                }
            });
        return true;
    }

    @Override
    public boolean onLoadMore() {
        return requestData(false);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_media_article;
    }

    @Override
    public void initView(View v) {
        recyclerView = v.findViewById(R.id.artlist);
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        loadingView = v.findViewById(R.id.loading);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(IdItem item) {
        // The adapter is null before initView, so read items arriving earlier are ignored.
        if (adapter != null) {
            adapter.updateReadState(item);
        }
    }

    @Override
    public void onOrientedScreen() {
        // The day theme uses the orientation-aware width and the night theme the plain screen
        // width; both need an adapter and an activity.
        if (adapter != null && activity != null)
            adapter.setItemWidth(ScreenUtils.getOrientedWidth(activity));
    }

    @Override
    public void onDefaultScreen() {
        if (adapter != null && activity != null)
            adapter.setItemWidth(ScreenUtils.getScreenWidth(activity));
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // If a request is running, the refresh is sent once that request finishes.
        page = 1;
        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        if (!requestData(true)) {
            refreshPending = true;
        }
    }

}
