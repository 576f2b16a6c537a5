/*
 * Shows a paged list of the users that a given user follows, where the user is taken from the "id"
 * extra, with a pull-to-refresh layout around a LoadingRecyclerView. initView has to run first,
 * since initData relies on the views it finds. initData wires the adapter, list and back button,
 * then creates a FollowPresenter whose showFollows callback shows rows (page 1 replaces them, later pages append), advances the page and
 * decides whether more can load. onLoadMore and onRefresh both fetch pages through that presenter. The
 * loading flag, which the presenter's finish callback clears, keeps requests from running in
 * parallel; a refresh that comes meanwhile is sent from that callback.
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

import app.login.FollowPresenter;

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

public class FollowsActivity extends BaseActivity implements OnRefreshListener, LoadingRecyclerView.LoadListener {
    private LinearLayout pageLayout;
    private FansAdapter adapter;
    private LoadingRecyclerView recyclerView;
    private ImageView backButton;
    private CustomSmartRefreshLayout refreshLayout;
    /**
     * One-based number of the next page to fetch; it grows by one for every non-empty page
     * received.
     */
    private int page = 1;
    private int pageSize = 15;

    private String userId;

    private FollowPresenter dataLoader;

    /**
     * Puts the user id under "id", the key that initData later reads, and routes the result to the
     * callback via launchForResult.
     */
    public static void start(BaseActivity context, String id, ActivityResultCallback<ActivityResult> callback) {
        Intent it = new Intent(context, FollowsActivity.class);
        it.putExtra("id", id);
        context.launchForResult(it, callback);
    }

    @Override
    public void loadData() {
        // Fetches the current page using pageSize, with null as the last argument, the same call
        // that onLoadMore and onRefresh make.
        loading = true;
        dataLoader.loadFollows(userId,page,pageSize,null);
    }

    @Override
    public void initData() {
        if (this.getIntent() != null) {
            userId = getIntent().getStringExtra("id");
        }
        refreshLayout.setOnRefreshListener(this);
        backButton.setOnClickListener(v -> this.onBackClick(v));
        adapter = new FansAdapter(this);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        recyclerView.setup(layout, adapter);
        recyclerView.addItemDecoration(new DividerLine(this, 15));
        recyclerView.setLoadListener(this);
        // Every loaded page, error and completion comes back through this anonymous FollowView.
        dataLoader = new FollowPresenter(this, this, new FollowPresenter.FollowView() {
            @Override
            public void showFollows(List data, int page) {
                // The answer to a request that a refresh came after is dropped.
                if (reload) return;
                if (FollowsActivity.this.page == 1) adapter.setData(data); else adapter.addData(data);
                // An empty page leaves the page counter unchanged, so a later load-more asks for
                // that page again.
                if (!data.isEmpty()) {
                    FollowsActivity.this.page++;
                }
                // A short page means there is nothing more to load
                if (data.size() < pageSize) {
                    // A 15-row page keeps LOAD_MORE, while anything shorter, such as 3 rows,
                    // switches the list to LOAD_END.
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
                // Releasing the flag here lets the next onLoadMore go through.
                loading = false;
                if (reload) { onRefresh(null); return; }
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_follows);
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
     * True from the start of a request until finish is reported.
     */
    private boolean loading = false;
    /** Set by a refresh that came while a request was running; that request's finish sends it. */
    private boolean reload = false;

    @Override
    public boolean onLoadMore() {
        // Refuses with false while a request is outstanding, and returns true after issuing one.
        if (loading) return false;
        loading = true;
        dataLoader.loadFollows(userId,page, pageSize,null);
        return true;
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // Resets paging to page 1 and the list to LOAD_RESET; while a request is running, the
        // refresh waits for its finish.
        page = 1;
        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        reload = loading;
        if (reload) return;
        loading = true;
        dataLoader.loadFollows(userId,page,pageSize, null);
    }
    
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        userId = savedInstanceState.getString("id");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores userId under "id" so onRestoreInstanceState can read it back.
        outState.putString("id",userId);
    }
}
