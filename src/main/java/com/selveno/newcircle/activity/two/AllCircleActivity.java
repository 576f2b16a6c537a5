/*
 * Shows a paged list of circles from CircleApi.getAllCircles, with pull-to-refresh and loading of
 * the next page when the scroll view reaches its bottom. loadCircles sends a request for the
 * current page, and handleResult either replaces or extends the circles list that the adapter
 * reads, advances page, and marks the footer as ended on a short page. The loading flag stops
 * scroll events from starting a second request while one is running. requestSeq makes only the
 * newest request's callbacks count, so a refresh started during a page load drops the older reply.
 */
package com.selveno.newcircle.activity.two;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.two.AllCircleListAdapter;
import com.selveno.newcircle.view.RecyclerViewFootView;

import app.toast.ToastUtil;

import mainthread.MainSchedulers;

import background.IoSchedulers;

import app.circle3.CircleApi;

import java.util.ArrayList;
import java.util.List;

import network.ApiClient;
import network.ApiObserver;

import statusbar.StatusBarUtil;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class AllCircleActivity extends BaseActivity {

    public BaseImageView backButton;

    public CustomSmartRefreshLayout refreshLayout;
    public NestedScrollView scrollView;
    public RecyclerView recyclerView;
    public RecyclerViewFootView footView;
    public LinearLayout container;

    public AllCircleListAdapter adapter;
    /**
     * True from the start of loadCircles until the newest request's onFinish runs; the refresh
     * handler also clears it.
     */
    public boolean loading = false;
    /**
     * Incremented for each request; callbacks compare it with their own snapshot to ignore stale
     * replies.
     */
    private int requestSeq = 0;

    /**
     * 1-based number of the next page to request; reset to 1 on refresh.
     */
    public int page = 1;
    /**
     * A reply with fewer records than this is taken as the last page.
     */
    public final int pageSize = 20;

    /**
     * The adapter gets this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    public List circles = new ArrayList<>();

    @Override
    public void initData() {
        loadCircles(true);
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_create_circle).setOnClickListener(v -> {
            startActivity(new Intent(AllCircleActivity.this, CreateCircleActivity.class));
        });
        backButton.setOnClickListener(v -> finish());
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Clearing loading lets a refresh start even while a page load is running; that
                // older reply is then dropped by the requestSeq check.
                page = 1;
                loading = false;
                footView.showLoading();
                loadCircles(true);
            }
        });

        scrollView.setOnScrollChangeListener(this::onScrollChanged);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new DividerLine(this, getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12)));
        adapter = new AllCircleListAdapter(this, circles);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_all_circle);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        footView = (RecyclerViewFootView) findViewById(R.id.foot_view);
        backButton = (BaseImageView) findViewById(R.id.back_btn);
        refreshLayout = (CustomSmartRefreshLayout) findViewById(R.id.refresh);
        scrollView = (NestedScrollView) findViewById(R.id.nsv);
        recyclerView = (RecyclerView) findViewById(R.id.rv_circle);
        container = (LinearLayout) findViewById(R.id.container);
    }

    // Loads the next page once the scroll view reaches its bottom
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Matches only when fully scrolled down, e.g. a child bottom of 3000 with a height of 1800
        // and scrollY 1200 gives 3000 == 3000.
        if (v.getChildAt(0).getBottom() == (v.getHeight() + scrollY)) {
            if (!loading && !footView.isEnd()) {
                loadCircles(false);
            }
        }
    }

    private void loadCircles(boolean isRefresh) {
        loading = true;
        // The snapshot taken here identifies this request in its callbacks.
        final int seq = ++requestSeq;
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).getAllCircles("", page, pageSize).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread()).subscribe(new ApiObserver(this) {
            @Override
            public void onSuccess(Object result) {
                if (seq != requestSeq) return;
                handleResult((Result) result, isRefresh);
            }

            @Override
            public void onFinish() {
                // A stale onFinish leaves loading and the refresh indicator alone, so they end
                // only when the newest request finishes.
                if (seq != requestSeq) return;
                loading = false;
                refreshLayout.finishRefresh();
            }
        });
    }

    private void handleResult(Result result, boolean isRefresh) {
        // On any code other than 200 the message is shown, and the list, page and footer stay
        // unchanged.
        if (result.getCode().intValue() != 200) {
            ToastUtil.show(result.getMsg());
            return;
        }
        if (isRefresh) {
            circles.clear();
            circles.addAll(((PageItem) result.getData()).getRecords());
            adapter.notifyDataSetChanged();
        } else {
            circles.addAll(((PageItem) result.getData()).getRecords());
            adapter.notifyDataSetChanged();
        }

        // An empty page does not advance page, so the next load asks for the same page again.
        if (!((PageItem) result.getData()).getRecords().isEmpty()) {
            page++;
        }

        // With pageSize 20, a reply of 13 records shows the end; a last page of exactly 20 needs
        // one more empty reply before the end shows.
        if (((PageItem) result.getData()).getRecords().size() < pageSize) {
            footView.showEnd();
        }

    }

    // Keeps the content below the status bar
    @Override
    public void onStatusBarHeight(int height) {
        container.setPadding(0, height, 0, 0);
    }
}
