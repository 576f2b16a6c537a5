/*
 * Runs the local channel on shared state. page is the next page to ask for. loading is true from
 * requestPage until the presenter's finish callback. city, once set, is reused by every later
 * reload, so the device is located only until a city is found. reloadData starts over at page 1
 * and asks the LocationRouter provider when no city is known. onLocated then stores the city and
 * requests the page. The SearchPresenter callbacks fill the adapter, advance page and end in
 * showResult.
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
import com.selveno.bdbase.entity.CustomLocation;
import com.selveno.bdbase.fragment.AutoRefreshFragment;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.article.presenter.SearchPresenter;
import app.toast.ToastUtil;
import bridge.LocationRouter;

/**
 * The local news channel: the first time it is shown it locates the device, tells the
 * LocationListener the city (the home screen names the channel's tab after it), and lists the
 * articles about that city, ten a page. Without a location it shows the empty page.
 */
public class CityFragment extends AutoRefreshFragment implements OnRefreshListener, LoadingRecyclerView.LoadListener {
    public interface LocationListener {
        void onLocated(String cityName);
    }

    /**
     * Only a page of exactly this many items lets paging go on; see onSuccess.
     */
    static final int PAGE_SIZE = 10;
    public CustomSmartRefreshLayout refreshLayout;
    public LoadingRecyclerView recyclerView;
    public LoadingView loadingView;
    public View noDataView;
    public ArticleLoadingAdapter adapter;
    public LocationListener locationListener;
    public SearchPresenter presenter;
    public String city;
    public int page = 1;
    public boolean loading;
    /**
     * Set when a reload is asked for while a request runs; that request's results are then dropped
     * and finish starts the reload.
     */
    boolean reloadPending;

    public static CityFragment newInstance(Bundle args) {
        CityFragment fragment = new CityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_article;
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
        // Paging is driven by the LoadingRecyclerView's load listener, not by the refresh layout.
        refreshLayout.setEnableLoadMore(false);
        presenter = new SearchPresenter(new SearchPresenter.SearchCallback() {
            @Override
            public void onSuccess(List list) {
                // A reload was asked for while this request ran, so its results are dropped and
                // finish refills the list from page 1.
                if (reloadPending) {
                    return;
                }
                if (page == 1) {
                    adapter.setData(list);
                } else {
                    adapter.addData(list);
                }
                // Only a full page advances paging. With PAGE_SIZE 10, ten items on page 1 make
                // page 2 and allow loading more, while seven items or a null list mark the end.
                if (list != null && list.size() == PAGE_SIZE) {
                    page++;
                    recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                } else {
                    recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // loading must be cleared before reloadData, or that call would only set
                // reloadPending again.
                loading = false;
                if (reloadPending) {
                    reloadPending = false;
                    reloadData();
                    return;
                }
                showResult();
            }
        }, this, activity);
    }

    /** The first time the page is shown (AutoRefreshFragment.onLazyLoad). */
    @Override
    public void autoRefresh() {
        reloadData();
    }

    /** Locates again when no city is known yet, then loads the first page. */
    @Override
    public void reloadData() {
        // A request is running, so the reload waits for its finish callback instead of starting a
        // second request.
        if (loading) {
            reloadPending = true;
            return;
        }
        page = 1;
        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        if (city != null) {
            requestPage();
            return;
        }
        LocationRouter.LocationProvider provider = LocationRouter.getInstance().getCallback();
        // No location provider is registered, so no city can be found and showResult ends the
        // refresh with the current list.
        if (provider == null) {
            showResult();
            return;
        }
        provider.requestLocation(activity, TAG, new LocationRouter.LocationListener() {
            @Override
            public void success(CustomLocation location) {
                onLocated(location.getCity());
            }

            @Override
            public void error() {
                // A failed location leaves city null, so the next reload tries locating again.
                showResult();
            }
        });
    }

    void onLocated(String cityName) {
        // An empty city, or a fragment whose view is gone, ends here without storing a city, so
        // the next reload locates again.
        if (TextUtils.isEmpty(cityName) || getView() == null) {
            showResult();
            return;
        }
        city = cityName;
        if (locationListener != null) {
            locationListener.onLocated(cityName);
        }
        requestPage();
    }

    boolean requestPage() {
        // Returns false, which onLoadMore passes on, while a request runs or before a city is
        // known.
        if (loading || city == null) {
            return false;
        }
        loading = true;
        presenter.search(city, page, PAGE_SIZE);
        return true;
    }

    @Override
    public boolean onLoadMore() {
        return requestPage();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        refresh();
    }

    @Override
    public void stopRefresh() {
        refreshLayout.finishRefresh();
    }

    void showResult() {
        refreshLayout.finishRefresh();
        loadingView.hide();
        // The empty page shows only when the adapter holds no items, so an error after an earlier
        // load keeps that list visible.
        noDataView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
