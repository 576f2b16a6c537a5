/*
 * Shows the logged-in user's followed accounts as a vertical list, loaded one page at a time. The
 * first page is fetched when the screen starts, and pull-to-refresh fetches it again. Scrolling
 * the outer NestedScrollView to its bottom appends the next page. followList, page and isLoading
 * are shared between the scroll handler and the network callback, and footView's end state stops
 * further paging.
 */
package com.selveno.newcircle.activity.two;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.two.MyFollowListAdapter;
import com.selveno.newcircle.bean.FollowUser;
import com.selveno.newcircle.view.RecyclerViewFootView;

import app.toast.ToastUtil;

import mainthread.MainSchedulers;

import background.IoSchedulers;

import app.circle3.CircleApi;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import network.ApiClient;
import network.ApiObserver;

public class MyFollowActivity extends BaseActivity {

    /**
     * The same list instance is handed to the adapter in initListener, so changing it and then
     * calling notifyDataSetChanged is how the screen updates.
     */
    public List followList = new ArrayList<>();

    public RecyclerViewFootView footView;

    public BaseImageView backButton;

    /**
     * Set before every request and cleared in onFinish, so a scroll event cannot start a second
     * page load while one is still pending.
     */
    public boolean isLoading = false;
    /**
     * Numbers each request so that only the latest one updates the list, page and isLoading.
     */
    private int requestSeq = 0;
    /**
     * Holds the next page number to request. It starts at 1, pull-to-refresh resets it, and it
     * advances only after a non-empty page arrives.
     */
    public int page = 1;
    public final int pageSize = 20;

    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public NestedScrollView scrollView;
    public MyFollowListAdapter adapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_follow);
    }

    /**
     * When isRefresh is true the received page replaces the list, otherwise it is appended. The
     * callback runs on the main thread and uses adapter, footView and refreshLayout, so initListener
     * must have assigned them before a response arrives.
     */
    private void requestFollows(boolean isRefresh) {
        isLoading = true;
        final int seq = ++requestSeq;
        // 接口参数中添加分頁參數page，默認值为1，每次上拉加载时page+1；
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).getFollowList(page, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<List<FollowUser>>>(this) {
                    @Override
                    public void onSuccess(Result<List<FollowUser>> result) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // Any other code shows the server message and leaves the list and page
                        // untouched, so the same page is requested again next time.
                        if (result.getCode() == 200) {
                            if(isRefresh){
                                followList.clear();
                                followList.addAll(result.getData());
                                adapter.notifyDataSetChanged();
                            }else {
                                followList.addAll(result.getData());
                                adapter.notifyDataSetChanged();
                            }
                            // Example with pageSize 20 and 35 follows: page 1 returns 20 items, so
                            // page becomes 2. Page 2 returns 15 items, which is fewer than 20, so
                            // the footer shows its end state and scrolling stops requesting. An
                            // empty page does not advance page.
                            if(!result.getData().isEmpty()){
                                page++;
                            }
                            if(result.getData().size()<pageSize){
                                //沒有更多數據
                                footView.showEnd();
                            }
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the flag here re-enables bottom-of-scroll loading after the
                        // latest request.
                        if (seq == requestSeq) {
                            isLoading = false;
                            refreshLayout.finishRefresh();
                        }
                    }

                });
    }

    @Override
    public void initListener() {
        footView = findViewById(R.id.foot_view);
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting from page 1 and moving the footer back to loading lets paging run
                // again after the end was reached.
                page=1;
                isLoading = false;
                footView.showLoading();
                requestFollows(true);
            }
        });

        scrollView=findViewById(R.id.nsv);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                onScrollChanged(v,scrollX,scrollY,oldScrollX,oldScrollY);
            }
        });

        recyclerView = findViewById(R.id.rv_follow);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
        recyclerView.addItemDecoration(new DividerLine(this,getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp1)));
        adapter = new MyFollowListAdapter(this,followList);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The content's bottom equals visible height plus scroll offset only at the very end. For
        // example, child bottom 2000, view height 800 and scrollY 1200 triggers a load.
        if(v.getChildAt(0).getBottom()==(v.getHeight()+scrollY)){
            //已划到底部
            if(!isLoading &&!footView.isEnd()){
                //加载
                requestFollows(false);
            }
        }
    }

    @Override
    public void initData() {
        // The first load uses refresh mode, so the list starts from page 1 and is replaced, not
        // appended.
        requestFollows(true);
    }
}
