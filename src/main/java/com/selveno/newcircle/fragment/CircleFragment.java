/*
 * Shows a vertical feed of topics, with a block of hot recommendations at its head, paged 20 at a
 * time inside a pull-to-refresh scroll view. loadTopicsByType first loads recommendations with
 * HotRecommendLoader, and its result callback then calls getTopIcList, which asks TopIcLoader for
 * the current page. Scrolling to the bottom skips the recommendations and calls getTopIcList
 * directly. The fields page and isLoading are shared by these callbacks, handleScroll and the
 * refresh listener, and the footer view's end state stops further paging. The adapter's click
 * listener opens a share popup for a topic, and one popup item opens a report dialog.
 */
package com.selveno.newcircle.fragment;

import android.content.Intent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.SubmitActivity;
import com.selveno.newcircle.adapter.TopIcListAdapter;
import com.selveno.newcircle.entity.HotRecommendList;
import com.selveno.newcircle.entity.TopIcDetail;
import com.selveno.newcircle.view.RecyclerViewFootView;

import app.toast.ToastUtil;

import request.HotRecommendLoader;
import request.TopIcLoader;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import network.WebConfig;

public class CircleFragment extends PageFragment {

    public RecyclerView topicRecyclerView;
    public TopIcListAdapter adapter;
    public CustomSmartRefreshLayout refreshLayout;
    public NestedScrollView scrollView;
    public RecyclerViewFootView footView;

    /**
     * True from the moment a topic request is issued until the topic loader's finish callback;
     * handleScroll checks it so a second page load does not start.
     */
    public boolean isLoading = false;
    /**
     * Next page to request, starting at 1; advanced only when a page returns at least one topic,
     * and set back to 1 by a type-1 recommendation load.
     */
    public int page = 1;
    /**
     * Sent to the loader as the page size and also used as the end test: a page with fewer topics
     * than this marks the footer as ended.
     */
    public final int pageSize = 20;

    public HotRecommendLoader listLoader;
    public TopIcLoader topIcLoader;

    public SharePopupWindow sharePopupWindow;
    public ReportDialog reporter;

    /**
     * Latest recommendations; on a first-page result they are wrapped in one extra TopIcDetail at
     * position 0 of topicList.
     */
    public List<HotRecommendList> hotRecommendList = new ArrayList<>();
    /**
     * Backing list given to the adapter, so it is changed in place and each change is followed by
     * the matching notify call.
     */
    public List<TopIcDetail> topicList = new ArrayList<>();

    public CircleFragment() {
    }

    public static CircleFragment newInstance() {
        return new CircleFragment();
    }

    private void onSubmitClick(View view) {
        startActivity(new Intent(activity, SubmitActivity.class));
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_circle_new;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadData() {
        // Initial load uses type 0, which fetches recommendations and then topics for the current
        // page value without resetting it.
        loadTopicsByType(0);
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.iv_submit).setOnClickListener(this::onSubmitClick);
        topicRecyclerView = view.findViewById(R.id.rv_topic);

        LinearLayoutManager ll = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        adapter = new TopIcListAdapter(activity, this, topicList);
        topicRecyclerView.setLayoutManager(ll);
        topicRecyclerView.setAdapter(adapter);
        adapter.setClickListener(this::showSharePopup);

        scrollView = view.findViewById(R.id.nsv);
        // Paging is triggered from the scroll view's scroll events, not from the RecyclerView;
        // handleScroll decides whether the bottom was reached.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> handleScroll(v, scrollX, scrollY, oldScrollX, oldScrollY));

        footView = view.findViewById(R.id.foot_view);

        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                footView.showLoading();
                // Pull-to-refresh uses type 1, so page goes back to 1 once the recommendations
                // arrive.
                loadTopicsByType(1);
            }
        });
    }

    /**
     * Issues one topic request for the current page. The loader and its callback are built on the
     * first call and reused, so every later result goes through this same callback.
     */
    private void getTopIcList() {
        isLoading = true;

        if (topIcLoader == null) {
            topIcLoader = new TopIcLoader(activity, new TopIcLoader.Callback() {
                @Override
                public void onResult(List<TopIcDetail> result, int total, int page) {
                    // Here page is the callback's parameter, the page that was loaded, and it
                    // shadows the field.
                    if (page == 1){
                        topicList.clear();
                        // The extra row is added only when recommendations exist; for example, 3
                        // recommendations and 20 topics give 21 rows, with the recommendations as
                        // item 0.
                        if (!hotRecommendList.isEmpty()) {
                            TopIcDetail hotTopic = new TopIcDetail();
                            hotTopic.setHotRecommendList(hotRecommendList);
                            topicList.add(0, hotTopic);
                        }
                        topicList.addAll(result);
                        adapter.notifyDataSetChanged();
                    }else {
                        // Later pages are appended and only the inserted range is notified; for
                        // example, 21 rows plus 20 new topics notify positions 21 to 40.
                        int prev = topicList.size();
                        topicList.addAll(result);
                        adapter.notifyItemRangeInserted(prev, result.size());
                    }

                    if (!result.isEmpty()) {
                        // Example: page 3 returns 20 topics, so the next scroll asks for page 4;
                        // an empty page leaves the field unchanged.
                        CircleFragment.this.page = page + 1;
                    }

                    // A short page, such as 7 of 20, or an empty one is treated as the last by
                    // switching the footer to its end state, which handleScroll checks before
                    // paging.
                    if (result.size() < pageSize) {
                        footView.showEnd();
                    }
                }

                @Override
                public void error(int code, String message) {
                    // Ends the refresh animation and shows the message; topicList and page stay as
                    // they were.
                    refreshLayout.finishRefresh();
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                    // Clearing isLoading here is what lets handleScroll start the next page.
                    isLoading = false;
                }
            });
        }

        topIcLoader.load("", page, pageSize);
    }

    /**
     * type picks what follows the recommendation load: 0 and 2 fetch topics for the current page,
     * and 1 restarts at page 1. The loader and callback are created on the first call and reused.
     */
    public final void loadTopicsByType(int type) {
        if (listLoader == null) {
            listLoader = new HotRecommendLoader(activity, new HotRecommendLoader.Callback() {
                @Override
                public void onResult(List<HotRecommendList> result, int type) {
                    // The list is replaced before topics load, so a page-1 result picks up the
                    // fresh recommendations. If this request fails, no topic request is made and
                    // the refresh ends.
                    hotRecommendList.clear();
                    hotRecommendList.addAll(result);
                    if (type == 0) {
                        getTopIcList();
                    }
                    if (type == 1) {
                        // Restarting at page 1 makes the topic callback take its clear-and-rebuild
                        // branch.
                        page = 1;
                        isLoading = false;
                        getTopIcList();
                    }
                    if (type == 2) {
                        getTopIcList();
                    }
                }

                @Override
                public void error(int code, String message) {
                    refreshLayout.finishRefresh();
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {

                }
            });
        }

        listLoader.load(type);
    }

    public final void handleScroll(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View endView = v.getChildAt(0);
        // The bottom counts as reached only when the child's bottom exactly equals the scroll
        // offset plus the viewport height; for example, content 2400 tall with an 800 viewport
        // matches at scrollY 1600.
        if ((endView.getBottom() == (scrollY + v.getHeight()))) {
            // No request starts while one is in flight or after the footer shows the end.
            if (isLoading) {
                return;
            }
            if (footView.isEnd()) {
                return;
            }

            // Scroll paging fetches the next topic page directly, without reloading
            // recommendations.
            getTopIcList();
        }
    }

    public final void showSharePopup(TopIcDetail data) {
        if (data == null) {
            return;
        }

        if (sharePopupWindow == null) {
            sharePopupWindow = new SharePopupWindow(activity);
        }
        // The popup is reused, so its listener is set again on every call to act on the topic just
        // tapped.
        sharePopupWindow.setItemClickListener((index, isCollected) -> onShareItemClick(data, index, isCollected));

        String icon = data.getShareImage();
        // The share link is the configured host plus a fixed path, with the topic id as the query
        // value.
        String url = "https://" + WebConfig.getInstance().getUrl() + "/NRpaisss/circle-share/#/pages/index/theme?id=" + data.getId();
        sharePopupWindow.setShareData(data.getContent(), url, null, icon);
        sharePopupWindow.show(activity.getWindow());
    }

    public final void onShareItemClick(TopIcDetail data, int index, boolean isCollected) {
        // Only item index 9 is handled here; other popup items do nothing. The report dialog is
        // created on first use and reused.
        if (index == 9) { // 举报
            if (reporter == null) {
                reporter = new ReportDialog(activity, 5, "1663225440690");
            }

            String id = data.getId();
            reporter.showReportDialog(id, null);
        }
    }
}
