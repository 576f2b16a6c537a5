/*
 * Shows the user's fans in a paged list, with pull-to-refresh and loading more on scroll.
 * requestFans fetches pageSize items for the current page, puts them into fans (the list the
 * adapter was built on) and advances page. loading stops scroll events from starting a second
 * request while one is running, and the footer's no-more state ends paging once a short page
 * arrives. A refresh resets page, loading and the footer, then fetches from the first page again.
 */
package com.selveno.newcircle.activity.two;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.toast.ToastUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.two.MyFansListAdapter;
import com.selveno.newcircle.view.RecyclerViewFootView;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import app.circle3.CircleApi;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import network.ApiClient;
import network.ApiObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyFansActivity extends BaseActivity {
    public BaseImageView backButton;
    public CustomSmartRefreshLayout refreshLayout;
    public NestedScrollView scrollView;
    public RecyclerView recyclerView;
    public RecyclerViewFootView footView;

    public MyFansListAdapter adapter;
    /**
     * Shared with the adapter, which was given this same list, so changes followed by
     * notifyDataSetChanged show up directly.
     */
    public List fans = new ArrayList();

    /**
     * True from the start of requestFans until its observer's onFinish.
     */
    public boolean loading = false;
    /**
     * Number of the latest requestFans call; responses from earlier calls are ignored.
     */
    private int requestSeq = 0;
    /**
     * 1-based number of the next page to request. It advances only after a non-empty page.
     */
    public int page = 1;
    public final int pageSize = 20;


    @Override
    public void initListener() {
        footView = (RecyclerViewFootView) findViewById(R.id.foot_view);
        backButton = (BaseImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFansActivity.this.finish();
            }
        });
        refreshLayout = (CustomSmartRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                // Refresh also clears loading, so a pull-to-refresh is not blocked by a request
                // that is still marked as in flight.
                loading = false;
                footView.showLoading();
                requestFans(true);
            }
        });
        scrollView = (NestedScrollView) findViewById(R.id.nsv);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY));
        recyclerView = (RecyclerView) findViewById(R.id.rv_follow);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.addItemDecoration(new DividerLine(this, getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp1)));
        adapter = new MyFansListAdapter(this, fans);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        requestFans(true);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_fans);

    }

    // loads the next page once the scroll view reaches its bottom
    private void onScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The content's bottom equals the view height plus scrollY only at the very end of the
        // scroll. Example: content bottom 2000, view height 1200, scrollY 800.
        if ((v.getChildAt(0).getBottom() == v.getHeight() + scrollY)) {
            if (loading) return;
            if (footView.isEnd()) return;
            requestFans(false);
        }
    }

    public final void requestFans(boolean reset) {
        loading = true;
        final int seq = ++requestSeq;
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class)
                .getFansList(page, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onSuccess(Object result) {
                        if (seq != requestSeq) return;
                        handleResult((Result) result);
                    }

                    @Override
                    public void onFinish() {
                        if (seq != requestSeq) return;
                        loading = false;
                        refreshLayout.finishRefresh();

                    }

                    public void handleResult(Result result) {
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        // reset replaces the list (first load or refresh); otherwise the new page
                        // is appended after the existing entries.
                        if (reset) {
                            fans.clear();
                            fans.addAll((Collection) result.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            fans.addAll((Collection) result.getData());
                            adapter.notifyDataSetChanged();
                        }
                        // Example with 45 fans: pages 1 and 2 return 20 each, and page 3 returns
                        // 5, which is under pageSize. The footer then shows no more and scrolling
                        // stops requesting, with page left at 4. An empty page leaves page
                        // unchanged.
                        if (!((List) result.getData()).isEmpty()) {
                            page++;
                        }
                        if (((List) result.getData()).size() < pageSize) {
                            footView.showEnd();
                        }
                    }
                });
    }
}
