/*
 * Lists the newest topics for one category in pages of 20, with pull-to-refresh and loading more
 * on scroll. Each fetch goes through requestPage, which calls CircleApi.getNewTopics on an IO
 * scheduler and handles the result on the main thread. loadData and pull-to-refresh call it with
 * clear = true to rebuild items, and reaching the bottom calls it with false to append. The
 * counter requestSeq makes sure only the newest request updates items, page, isLoading and the
 * refresh indicator. The adapter's click listener opens a share popup whose report item opens a
 * report dialog.
 */
package com.selveno.newcircle.fragment;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.NewTopIcListAdapter;
import com.selveno.newcircle.entity.TopIcDetail;
import com.selveno.newcircle.view.RecyclerViewFootView;

import app.toast.ToastUtil;

import background.IoSchedulers;
import mainthread.MainSchedulers;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.circle3.CircleApi;

import network.ApiClient;
import network.ApiObserver;
import network.WebConfig;

public class NewFragment extends PageFragment {

    public RecyclerView recyclerView;

    public NewTopIcListAdapter adapter;
    public CustomSmartRefreshLayout refreshLayout;
    public NestedScrollView scrollView;
    public RecyclerViewFootView footView;

    /**
     * Sent as the first argument of getNewTopics; it is null when the fragment is built with the
     * no-argument constructor.
     */
    public String category;
    public boolean isLoading = false;
    /**
     * Bumped by every requestPage; a response whose captured value no longer matches is ignored.
     */
    private int requestSeq = 0;
    /**
     * Next page to request; it moves forward only after a successful page with records and goes
     * back to 1 on pull-to-refresh.
     */
    public int page = 1;
    public final int pageSize = 20;
    /**
     * Shared with the adapter, so it is changed in place and each change is followed by a notify
     * call.
     */
    public List<TopIcDetail> items = new ArrayList<>();

    public SharePopupWindow sharePopupWindow;
    public ReportDialog reporter;

    public NewFragment() {
        this(null);
    }

    public NewFragment(String cat) {
        category = cat;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_list;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadData() {
        isLoading = false;
        // Requests with clear = true at the current page value; page is not reset here.
        requestPage(true);
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.rv);
        LinearLayoutManager ll = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        adapter = new NewTopIcListAdapter(activity, items);
        recyclerView.setLayoutManager(ll);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this::showSharePopup);

        scrollView = view.findViewById(R.id.nsv);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> handleScroll(v, scrollX, scrollY, oldScrollX, oldScrollY));

        footView = view.findViewById(R.id.foot_view);
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before requestPage, since the request reads page when it is built.
                page = 1;
                isLoading = false;
                footView.showLoading();
                requestPage(true);
            }
        });
    }

    /**
     * clear = true replaces items with this page; false appends to them. isLoading stays true
     * until onFinish.
     */
    private void requestPage(boolean clear) {
        isLoading = true;
        // Example: a scroll request gets seq 2 and a refresh then gets seq 3; when request 2's
        // response arrives it no longer matches, and its callbacks return early.
        final int seq = ++requestSeq;

        ApiClient.getInstance(getActivity()).getRetrofit().create(CircleApi.class)
                .getNewTopics(category, "", page, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(getActivity()) {
                    @Override
                    public void onFinish() {
                        // Only the newest request may clear isLoading and end the refresh, so a
                        // stale finish cannot reopen paging while a newer request is running.
                        if (seq != requestSeq) return;
                        isLoading = false;
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        if (seq != requestSeq) return;
                        Result result = (Result) o;
                        // On a non-200 code the server message is shown and items and page stay as
                        // they were.
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }

                        // A full replace notifies the whole data set; an append notifies only the
                        // added range, so 40 existing plus 20 new records inserts positions 40 to
                        // 59.
                        if (clear) {
                            items.clear();
                            items.addAll(((PageItem) result.getData()).getRecords());
                            adapter.notifyDataSetChanged();
                        } else {
                            int prev = items.size();
                            items.addAll(((PageItem) result.getData()).getRecords());
                            adapter.notifyItemRangeInserted(prev, ((PageItem) result.getData()).getRecords().size());
                        }

                        // No records means page stays the same; fewer than pageSize records, such
                        // as 7, switch the footer to its end state, which handleScroll checks.
                        if (!((PageItem) result.getData()).getRecords().isEmpty()) {
                            ++page;
                        }

                        if (((PageItem) result.getData()).getRecords().size() < pageSize) {
                            footView.showEnd();
                        }
                    }
                });
    }

    private void handleScroll(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View endView = v.getChildAt(0);
        // The bottom test is exact equality of the child's bottom with scrollY plus the viewport
        // height; for example, content 2400 tall with an 800 viewport matches at scrollY 1600.
        if ((endView.getBottom() == (scrollY + v.getHeight()))) {
            // No request starts while one is in flight or after the footer shows the end.
            if (isLoading) {
                return;
            }
            if (footView.isEnd()) {
                return;
            }

            // Appends, because page already points one past the last page received.
            requestPage(false);
        }
    }

    private void showSharePopup(TopIcDetail data) {
        if (data == null) {
            return;
        }

        if (sharePopupWindow == null) {
            sharePopupWindow = new SharePopupWindow(activity);
        }
        // The reused popup gets a fresh listener on every call so its actions apply to the topic
        // just tapped.
        sharePopupWindow.setItemClickListener((index, isCollected) -> onShareItemClick(data, index, isCollected));

        String icon = data.getShareImage();
        // The link combines the configured host, a fixed path and the topic id.
        String url = "https://" + WebConfig.getInstance().getUrl() + "/NRpaisss/circle-share/#/pages/index/theme?id=" + data.getId();
        sharePopupWindow.setShareData(data.getContent(), url, null, icon);
        sharePopupWindow.show(activity.getWindow());
    }

    private void onShareItemClick(TopIcDetail data, int index, boolean isCollected) {
        // Only index 9 is acted on; the report dialog is created once and reused.
        if (index == 9) { // 举报
            if (reporter == null) {
                reporter = new ReportDialog(activity, 5, "1663225440690");
            }

            String id = data.getId();
            reporter.showReportDialog(id, null);
        }
    }
}
