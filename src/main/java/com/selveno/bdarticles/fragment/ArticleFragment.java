/*
 * Lists a channel's articles, or a keyword search, in pages of PAGE_SIZE. Each request picks the
 * search loader when keyword is non-empty, otherwise the channel loader. reloadData resets to page
 * 1 and calls requestPage. Results go to onPage, which replaces or appends the rows and advances
 * page only after a full page. Each loader's finish goes to onFinish, which clears loading, the
 * flag that keeps requests one at a time.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleLoadingAdapter;
import com.selveno.bdbase.fragment.AutoRefreshFragment;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.article.presenter.ArticleListLoader;
import app.article.presenter.SearchListLoader;
import app.toast.ToastUtil;
import app.view.FragmentFactory;
import callbacks.ListCallback;

/**
 * The articles of a channel, ten a page, newest first; or, given a keyword (search), the
 * articles whose title holds it. The channel is the page id, or the "ids" of the page's
 * configuration. A tap opens the article.
 */
public class ArticleFragment extends AutoRefreshFragment implements OnRefreshListener, LoadingRecyclerView.LoadListener {
    /**
     * A reply shorter than this ends load-more. For example, 10 results move on to the next page,
     * while 7 set LOAD_END.
     */
    static final int PAGE_SIZE = 10;
    public CustomSmartRefreshLayout refreshLayout;
    public LoadingRecyclerView recyclerView;
    public LoadingView loadingView;
    public View noDataView;
    public ArticleLoadingAdapter adapter;
    public String keyword;
    /**
     * The next page to request. At 1, the next reply replaces the list instead of appending.
     */
    public int page = 1;
    /**
     * Set when a request goes out and cleared in onFinish.
     */
    public boolean loading;
    public ArticleListLoader channelLoader;
    public SearchListLoader searchLoader;

    public static ArticleFragment newInstance(int channelId) {
        Bundle bundle = new Bundle();
        bundle.putInt(FragmentFactory.keyId, channelId);
        return newInstance(bundle);
    }

    public static ArticleFragment newInstance(Bundle bundle) {
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The search results of keyword. */
    public static ArticleFragment newSearch(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        return newInstance(bundle);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_article;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Absent from the arguments gives null, which selects channel mode.
        keyword = bundle.getString("keyword");
        // params and channelId come from super.initParams. A config such as {"ids":12} replaces
        // the channel with 12.
        if (params != null) {
            try {
                JSONObject config = new JSONObject(params);
                if (config.has("ids")) {
                    channelId = config.getInt("ids");
                }
            } catch (JSONException e) {
                // A configuration without a channel keeps the page id as the channel.
            }
        }
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.artlist);
        loadingView = view.findViewById(R.id.loading);
        noDataView = view.findViewById(R.id.no_data);
    }

    @Override
    public void initData() {
        adapter = new ArticleLoadingAdapter(new ArrayList<>(), activity, false, false);
        adapter.setPageName(pageName);
        recyclerView.setup(new LinearLayoutManager(activity), adapter);
        recyclerView.setLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Load-more is driven by the recycler view, not by the refresh layout.
        refreshLayout.setEnableLoadMore(false);
        ListCallback callback = new ListCallback() {
            @Override
            public void onListLoaded(List list) {
                onPage(list);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                onFinish();
            }
        };
        // The search loader reports straight to the shared callback, while the channel loader
        // filters its replies first.
        searchLoader = new SearchListLoader(activity, this, callback);
        channelLoader = new ArticleListLoader(activity, new ArticleListLoader.ArticleListCallback() {
            @Override
            public void onResult(List data, boolean refresh, int channel, long start) {
                // A reply for another page than the one now expected (a load-more overtaken by a
                // refresh) is dropped.
                if (refresh == (page == 1)) {
                    onPage(data);
                }
            }

            @Override
            public void error(int code, String msg) {
                // Channel errors reuse the shared callback's toast.
                callback.error(code, msg);
            }

            @Override
            public void finish() {
                onFinish();
            }
        });
    }

    /** The first time the page is shown (AutoRefreshFragment.onLazyLoad). */
    @Override
    public void autoRefresh() {
        reloadData();
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        reloadData();
    }

    @Override
    public void reloadData() {
        page = 1;
        // Clearing the flag lets the reload go out even while an earlier request is still
        // outstanding.
        loading = false;
        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        requestPage();
    }

    @Override
    public boolean onLoadMore() {
        // Returns false when a request is already out.
        return requestPage();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // Handled by the inherited refresh.
        refresh();
    }

    @Override
    public void stopRefresh() {
        refreshLayout.finishRefresh();
    }

    boolean requestPage() {
        if (loading) {
            return false;
        }
        loading = true;
        if (!TextUtils.isEmpty(keyword)) {
            searchLoader.loadSearch(keyword, page, PAGE_SIZE);
        } else {
            channelLoader.setRequesting(false);
            channelLoader.loadPage(page, PAGE_SIZE, channelId);
        }
        return true;
    }

    void onPage(List list) {
        // Page 1 replaces the rows, and any later page appends.
        if (page == 1) {
            adapter.setData(list);
        } else {
            adapter.addData(list);
        }
        // A null or short list counts as the last page. Only a full page advances page and allows
        // more.
        if (list != null && list.size() == PAGE_SIZE) {
            page++;
            recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
        } else {
            recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_END);
        }
    }

    void onFinish() {
        // Runs on each loader finish. It clears the gate for the next request and stops the
        // refresh and loading indicators.
        loading = false;
        refreshLayout.finishRefresh();
        loadingView.hide();
        // The empty view shows whenever the adapter holds no rows after a load, including after an
        // error on the first page.
        noDataView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
