/*
 * Shows a paged, vertically scrolling list of circles with pull-to-refresh and load-more on
 * scroll. Each load goes through a single CircleLoader, which is created on first use and whose
 * callback either replaces the shared circles list (on refresh) or appends to it (on load-more).
 * The callback then advances page and shows the end footer when a page comes back short. The
 * loading flag, set before each request and cleared in finish, together with the footer's end
 * state, stops the scroll handler from starting overlapping or needless loads.
 */
package com.selveno.newcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.CircleListAdapter;
import com.selveno.newcircle.entity.CircleDetail;
import com.selveno.newcircle.view.RecyclerViewFootView;

import circleapi.CircleLoader;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.toast.ToastUtil;

/**
 * 圈子列表
 */
public class CircleListActivity extends BaseActivity {

    /**
     * This list is passed to the adapter, and the loader callback changes it in place before
     * notifying the adapter.
     */
    public List<CircleDetail> circles = new ArrayList<>();
    public CircleListAdapter adapter;
    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public NestedScrollView scrollView;
    public RecyclerViewFootView footView;

    public final int pageSize = 20;
    /**
     * page is 1-based and is the next page to request. Refresh resets it to 1.
     */
    public int page = 1;
    public CircleLoader circleLoader;
    public boolean loading = false;
    // 回调只创建一次，用字段记录本次加载是否为刷新
    public boolean refreshing;

    @Override
    public void initData() {
        loading = false;
        this.loadCircles(true);
    }

    /**
     * recyclerView and refreshLayout are looked up in initView; this method relies on that
     * having run first.
     */
    @Override
    public void initListener() {
        BaseImageView backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.addItemDecoration(new DividerLine(this, getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp1)));
        adapter = new CircleListAdapter(this, circles);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        scrollView = findViewById(R.id.nsv);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> checkLoadMore(v, x, y, oldX, oldY));
        footView = findViewById(R.id.foot_view);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh starts again from page 1 and shows the loading footer again, and its
                // result replaces the list instead of appending to it.
                page = 1;
                loading = false;
                footView.showLoading();
                loadCircles(true);
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_circle_rv);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv_circle_list);
    }

    public final void loadCircles(boolean refresh) {
        this.refreshing = refresh;
        // The loader is stored and reused by every later call, so its callback has to read the
        // current mode from the refreshing field.
        if (circleLoader == null) {
            circleLoader = new CircleLoader(this, new CircleLoader.LoadCallback() {
                @Override
                public void onLoaded(List<CircleDetail> circles, int totalCount, int page) {
                    if (CircleListActivity.this.refreshing) {
                        CircleListActivity.this.circles.clear();
                        CircleListActivity.this.circles.addAll(circles);
                        adapter.notifyDataSetChanged();
                    } else {
                        CircleListActivity.this.circles.addAll(circles);
                        adapter.notifyDataSetChanged();
                    }
                    if (!circles.isEmpty()){
                        // page here is the page that was just loaded: loading page 2 sets the next
                        // request to page 3. An empty result leaves page unchanged, so the same
                        // page is requested again.
                        CircleListActivity.this.page = page + 1;
                    }
                    // A short page marks the end: with pageSize 20, a result of 13 shows the end
                    // footer, and isEnd then blocks further scroll loads.
                    if (circles.size() < pageSize) {
                        footView.showEnd();
                    }
                }

                @Override
                public void error(int errorCode, String errorMsg) {
                    // Stops the refresh spinner and shows the loader's error message.
                    refreshLayout.finishRefresh();
                    ToastUtil.show(errorMsg);
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                    // Clearing loading here lets the next scroll to the bottom start another page.
                    loading = false;
                }
            });
        }
        loading = true;
        // loading is set before the request starts, so scroll events during the request see it as
        // true and do not start another load.
        circleLoader.load("", page, pageSize);
    }

    public final void checkLoadMore(NestedScrollView v, int x, int y, int oldX, int oldY) {
        View child = v.getChildAt(0);
        // The bottom is reached when the content's bottom equals the viewport height plus the
        // scroll offset. For example, a 2400 px child in a 1800 px view scrolled to y=600 triggers
        // a load-more. Loads are skipped while loading or once the footer shows the end.
        if (child.getBottom() == (v.getHeight() + y) && !loading && !footView.isEnd()) {
            loadCircles(false);
        }
    }

     public static void launch(Context context) {
         // Starts the list with no extras; it always begins from page 1.
         context.startActivity(new Intent(context,CircleListActivity.class));
     }
}
