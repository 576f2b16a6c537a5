/*
 * Shows a paged list of a user's fans, where the user comes from the "id" extra, inside a
 * LoadingRecyclerView wrapped by a refresh layout. initView must run before initData, because
 * initData uses the views that initView looks up. initData builds the adapter and list, then
 * creates a FansPresenter whose callback shows each page (page 1 replaces the rows, later pages append), advances the page
 * counter and sets the list's load-more state. onLoadMore and onRefresh both request pages through that
 * presenter. The loading flag keeps requests from overlapping until the presenter's finish
 * callback clears it; a refresh that comes meanwhile is sent from that callback.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.login.FansPresenter;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.adapter.FansAdapter;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import app.toast.ToastUtil;

import statusbar.StatusBarUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class FansActivity extends BaseActivity implements OnRefreshListener, LoadingRecyclerView.LoadListener {
    private LinearLayout pageLayout;
    private FansAdapter adapter;
    private LoadingRecyclerView recyclerView;
    private ImageView backButton;
    private CustomSmartRefreshLayout refreshLayout;
    /**
     * Next page number to request, starting at 1; it only moves forward after a non-empty page
     * arrives.
     */
    private int page = 1;
    private int pageSize = 15;

    private String userId;

    private FansPresenter dataLoader;

    /**
     * The id extra put here is what initData reads into userId, and the result goes to the
     * callback through BaseActivity.launchForResult.
     */
    public static void start(BaseActivity context, String id, ActivityResultCallback<ActivityResult> callback) {
        Intent it = new Intent(context, FansActivity.class);
        it.putExtra("id", id);
        context.launchForResult(it, callback);
    }

    @Override
    public void loadData() {
        // Requests the current page with a literal size of 15, the same value pageSize holds.
        loading = true;
        dataLoader.loadFans(userId, page, 15);
    }

    @Override
    public void initData() {
        // userId stays null when there is no intent, and that null is then passed to every
        // loadFans call.
        if (this.getIntent() != null) {
            userId = getIntent().getStringExtra("id");
        }

        refreshLayout.setOnRefreshListener(this);
        adapter = new FansAdapter(this);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        recyclerView.setup(layout, adapter);
        recyclerView.addItemDecoration(new DividerLine(this, 15));
        recyclerView.setLoadListener(this);
        backButton.setOnClickListener(v -> this.onBackClick(v));
        // The anonymous view is the only path by which loaded rows, errors and completion reach
        // this activity.
        dataLoader = new FansPresenter(this, this, new FansPresenter.FansView() {
            @Override
            public void showFans(List data, int page) {
                // The answer to a request that a refresh came after is dropped.
                if (reload) return;
                if (FansActivity.this.page == 1) adapter.setData(data); else adapter.addData(data);
                // Only a non-empty page advances the counter, so after an empty response the next
                // load asks for the same page again.
                if (!data.isEmpty()) {
                    FansActivity.this.page++;
                }
                // A short page means there is nothing more to load
                if (data.size() < pageSize) {
                    // With pageSize 15, a page of 7 rows gives LOAD_END, while a full page of
                    // 15 gives LOAD_MORE.
                    recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                } else {
                    recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                }
            }

            @Override
            public void error(int id, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // Clearing the flag here is what allows onLoadMore to start another request.
                loading = false;
                if (reload) { onRefresh(null); return; }
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_fans);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        recyclerView = this.findViewById(R.id.recyclerview);
        backButton = this.findViewById(R.id.back_btn);
        refreshLayout = this.findViewById(R.id.refresh);
        pageLayout = this.findViewById(R.id.page_out);
    }

    @Override
    public void onStatusBarHeight(int statusBarHeight) {
        pageLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    private void onBackClick(View view) {
        this.finish();
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }


    /**
     * Guards onLoadMore so that only one page request is in flight at a time.
     */
    private boolean loading = false;
    /** Set by a refresh that came while a request was running; that request's finish sends it. */
    private boolean reload = false;

    @Override
    public boolean onLoadMore() {
        // Returns false while a request is pending and true once a new one has been started.
        if (loading) return false;
        loading = true;
        dataLoader.loadFans(userId, page, pageSize);
        return true;
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // Starts over from page 1 and resets the list to its default load-more state; while a
        // request is running, the refresh waits for its finish.
        page = 1;
        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        reload = loading;
        if (reload) return;
        loading = true;
        dataLoader.loadFans(userId, page, pageSize);
    }
    
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the id back under the same "id" key that onSaveInstanceState writes.
        userId = savedInstanceState.getString("id");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id",userId);
    }
}
