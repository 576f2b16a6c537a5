/*
 * Shows a paged list of invited users along with the total count and an integral value, with
 * pull-to-refresh and load-more at the end of the list. loadRecords is the single path to the
 * server. It requests page currentPage of pageSize items, then either replaces or appends to the
 * adapter's rows and sets the list's load-more state. A serial number stamped on each request lets
 * only the newest reply change the views, the page counter and the loading flag. The first page is
 * loaded from onLoginReady.
 */
package com.selveno.bdintegral.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.adapter.RecordsAdapter;
import com.selveno.bdintegral.entity.InvitedToRecord;
import com.selveno.bdintegral.entity.RecordResult;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import reactive.AutoDisposeConverters;

import statusbar.StatusBarUtil;

import integral.reward.InviteApi;

import network.ApiClient;
import network.ApiObserver;

import background.IoSchedulers;
import mainthread.MainSchedulers;

public class InviteRecordActivity extends NeedLoginActivity implements OnRefreshListener, LoadingRecyclerView.LoadListener {
    public LinearLayout pageContainer;
    public BaseImageView backButton;
    public TextView inviteCountText;
    public TextView integralText;
    public CustomSmartRefreshLayout refreshLayout;
    public LoadingRecyclerView recordsList;

    /**
     * The next page to request, counting from 1. It advances only when a reply carries at least
     * one record, and onRefresh resets it to 1.
     */
    public int currentPage = 1;
    /**
     * Also marks the end of data: a page shorter than 20 records marks the list as finished.
     */
    public final int pageSize = 20;

    /**
     * Blocks load-more while any request is pending. It is cleared in onFinish of the latest request.
     */
    public boolean loading = false;

    /**
     * Incremented by every loadRecords call. Each reply compares the value it captured with this
     * field and does nothing if a newer request has started.
     */
    private int requestSerial = 0;

    public RecordsAdapter adapter;

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this);
        backButton.setOnClickListener(this::onBackClick);

        // The adapter starts empty, and the first load appends to it.
        adapter = new RecordsAdapter(new ArrayList<>());
        recordsList.addItemDecoration(new DividerLine(this, 0));
        recordsList.setup(new LinearLayoutManager(this), adapter);

        recordsList.setLoadListener(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_invite_record);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        this.backButton = (BaseImageView) findViewById(R.id.back_btn);
        this.inviteCountText = (TextView) findViewById(R.id.invite_count);
        this.integralText = (TextView) findViewById(R.id.invite_integral);
        this.recordsList = (LoadingRecyclerView) findViewById(R.id.records);
        this.refreshLayout = (CustomSmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        this.pageContainer = (LinearLayout) findViewById(R.id.page_out);
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onLoginReady() {
        // Loads with refresh false, so the records are appended to the empty adapter.
        loadRecords(false);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onStatusBarHeight(int verticalOffset) {
        pageContainer.setPadding(0, verticalOffset, 0, 0);
    }

    @Override
    public void onRefresh(RefreshLayout refreshView) {
        // Reset before the request so that it asks for page 1. The load state goes back to
        // LOAD_RESET and loading is cleared, though loadRecords sets it again at once. The new
        // serial makes any in-flight load-more reply be dropped.
        currentPage = 1;
        recordsList.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        loading = false;

        loadRecords(true);
    }

    @Override
    public boolean onLoadMore() {
        // Returns false to LoadingRecyclerView when a request is already pending. true means a new
        // request is now in flight.
        if (loading) {
            return false;
        }
        loading = true;
        loadRecords(false);
        return true;
    }

    private void loadRecords(boolean refresh) {
        loading = true;
        // Example: a load-more takes serial 3, then a pull-to-refresh takes serial 4. When the
        // reply to 3 arrives it fails the check, so its rows are not appended to the refreshed
        // list and currentPage is not advanced twice.
        final int request = ++requestSerial;
        ApiClient.getInstance(this)
                .getRetrofit(false, false)
                .create(InviteApi.class)
                .getAppRecords(currentPage, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result>(this) {
                    @Override
                    public void onSuccess(Result apiResult) {
                        if (request != requestSerial) {
                            return;
                        }
                        if (apiResult.getCode() == 200) {
                            // The data is cast to RecordResult. The count shown is the page's
                            // total field, not the number of rows loaded so far.
                            RecordResult recordResult = (RecordResult) apiResult.getData();
                            integralText.setText(recordResult.getIntegral() + "");
                            inviteCountText.setText(recordResult.getPage().getTotal() + "");
                            List<InvitedToRecord> records = recordResult.getPage().getRecords();
                            // A refresh replaces the list, and every other load appends to it.
                            if (refresh) {
                                adapter.setRecords(records);
                            } else {
                                adapter.addRecords(records);
                            }
                            if (!records.isEmpty()) {
                                currentPage++;
                            }
                            // With pageSize 20, a reply of 20 rows keeps LOAD_MORE and a reply of
                            // 7 rows sets LOAD_END. If the last page holds exactly 20, the next
                            // request returns 0 rows, which leaves currentPage unchanged and ends
                            // the list.
                            if (records.size() < pageSize) {
                                recordsList.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                            } else {
                                recordsList.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stale requests skip this step, so they cannot stop the spinner or clear
                        // loading while a newer request is still running. finishRefresh also runs
                        // after load-more requests.
                        if (request != requestSerial) {
                            return;
                        }
                        refreshLayout.finishRefresh();
                        loading = false;
                    }
                });
    }
}
