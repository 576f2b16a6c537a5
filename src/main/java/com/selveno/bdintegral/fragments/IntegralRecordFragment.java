/*
 * Shows a paged points log with pull-to-refresh and load-more. reloadData resets to page 1 and
 * raises a generation counter, and load asks request (which subclasses override) for the current
 * page. Each answer checks the generation it was started under, so answers from before a reload
 * are ignored. The loading flag lets onLoadMore start only one request at a time, and page
 * advances only after a non-empty page arrives.
 */
package com.selveno.bdintegral.fragments;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.adapter.IntegralRecordAdapter;
import com.selveno.bdintegral.entity.IntegralLog;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import background.IoSchedulers;
import integral.reward.IntegralApi;
import io.reactivex.rxjava3.core.Observable;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import reactive.AutoDisposeConverters;

/**
 * The points log tab of IntegralRecordActivity2: pages of 20 entries, pull to reload from page
 * 1, scroll to the end for the next page.
 */
public class IntegralRecordFragment extends BaseFragment implements OnRefreshListener, LoadingRecyclerView.LoadListener {
    /**
     * Entries asked for per page; a shorter page is taken as the last one.
     */
    static final int PAGE_SIZE = 20;

    private CustomSmartRefreshLayout refreshLayout;
    private LoadingRecyclerView recordList;
    private IntegralRecordAdapter adapter;
    /**
     * The page number the next request asks for; it starts at 1.
     */
    private int page = 1;
    /**
     * True while a request is running, so a second onLoadMore is refused.
     */
    private boolean loading;
    /**
     * Raised on every reload; an answer started under an older value is ignored.
     */
    private int generation;

    @Override
    public int getLayout() {
        return R.layout.fragment_integral_record;
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recordList = view.findViewById(R.id.list);
        adapter = new IntegralRecordAdapter(new ArrayList<>(), activity);
        recordList.addItemDecoration(new DividerLine(activity, 0));
        recordList.setup(new LinearLayoutManager(activity), adapter);
        recordList.setLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void loadData() {
        reloadData();
    }

    /** Loads the list again from page 1 (after a login, or a pull); nothing before the view exists. */
    public void reloadData() {
        // Before initView runs, the list and its adapter do not exist yet.
        if (recordList == null) return;
        page = 1;
        generation++;
        // Resets the list's end-of-data state so that load-more works again after a reload.
        recordList.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        loading = true;
        load(true);
    }

    /** The page request of this tab. */
    Observable<Result<PageItem<IntegralLog>>> request(int page) {
        return ApiClient.getInstance(activity).getRetrofit(false, false).create(IntegralApi.class).getLogs(page, PAGE_SIZE);
    }

    private void load(boolean clear) {
        // Captures the generation at request time, to tell a stale answer from the current one.
        final int gen = generation;
        request(page).subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result<PageItem<IntegralLog>>>(activity) {
                    @Override
                    public void onSuccess(Result<PageItem<IntegralLog>> result) {
                        // An answer from before a later reload would mix old rows into the new
                        // list, so it is dropped.
                        if (gen != generation) return;
                        if (result.getCode() == null || result.getCode() != 200 || result.getData() == null) return;
                        List<IntegralLog> records = result.getData().getRecords();
                        // A missing records list counts as an empty page.
                        if (records == null) records = new ArrayList<>();
                        if (clear) adapter.setNewData(records);
                        else adapter.addData(records);
                        // The page advances only when entries came, so after an empty page the
                        // same page number is asked for next time.
                        if (!records.isEmpty()) page++;
                        // E.g. 20 entries keep load-more open; 7 entries, or 0, mark the end of
                        // the list.
                        recordList.setCanLoadMore(records.size() < PAGE_SIZE ? LoadingRecyclerView.LOAD_END : LoadingRecyclerView.LOAD_MORE);
                    }

                    @Override
                    public void onFinish() {
                        // A stale request leaves loading and the refresh state alone, since they
                        // now belong to the newer request.
                        if (gen != generation) return;
                        loading = false;
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        reloadData();
    }

    @Override
    public boolean onLoadMore() {
        // Returns false while a request is running, and true when a next-page request has been
        // started.
        if (loading) return false;
        loading = true;
        load(false);
        return true;
    }
}
