/*
 * Shows a paged list of one circle's members, keyed by the "circleId" extra. The first, refreshing
 * request splits its page: a role-2 first record fills the owner list and the rest fill the member
 * list, and with no such record a placeholder owner is used. Later pages load when the
 * NestedScrollView reaches the bottom and are appended to the member list. The loading flag, the
 * page counter and the foot view's end state together allow only one request at a time. They stop
 * further loads after a short page.
 */
package com.selveno.newcircle.activity.two;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.toast.ToastUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.two.CircleMasterListAdapter;
import com.selveno.newcircle.adapter.two.CircleMemberListAdapter;
import com.selveno.newcircle.bean.CiecleDetailsCircleMemberList;
import com.selveno.newcircle.bean.CircleMemberList;
import com.selveno.newcircle.view.RecyclerViewFootView;

import java.util.ArrayList;
import java.util.List;

import app.circle3.CircleApi;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import statusbar.StatusBarUtil;

import network.ApiClient;
import network.ApiObserver;

public class CircleMembersActivity extends BaseActivity {

    public BaseImageView backButton;
    public RecyclerView masterList;
    public RecyclerView memberList;
    public NestedScrollView scrollView;
    public RecyclerViewFootView footView;
    /**
     * True from the start of a request until the observer's onFinish. While it is set,
     * onScrolled starts no new request.
     */
    public boolean loading = false;
    /**
     * The 1-based page to request next. It advances only after a non-empty page; for example, a
     * first page of 20 records moves it to 2.
     */
    public int page = 1;
    /**
     * Page size sent with each request. A page with fewer records than this marks the end of the
     * list.
     */
    public final int pageSize = 20;
    /**
     * These lists back masterAdapter and memberAdapter. They are cleared and refilled in place,
     * never replaced, so the adapters keep seeing the same objects.
     */
    public final List<CircleMemberList> masters = new ArrayList<>();
    public final List<CircleMemberList> members = new ArrayList<>();
    public CircleMemberListAdapter memberAdapter;
    public CircleMasterListAdapter masterAdapter;
    public LinearLayout container;

    @Override
    public void initView() {
        setContentView(R.layout.activity_circle_members);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        // Views are bound here so that initView can attach adapters and listeners to them.
        container = findViewById(R.id.container);
        backButton = findViewById(R.id.back_btn);
        masterList = findViewById(R.id.rv_circle_master);
        scrollView = findViewById(R.id.nsv);
        footView = findViewById(R.id.foot_view);
        memberList = findViewById(R.id.rv_circle_member);
    }

    @Override
    public void initData() {
        // The first load is a refresh, so it fills both the owner list and the member list.
        loadMembers(true);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this::onBackClick);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        masterAdapter = new CircleMasterListAdapter(this, masters);
        masterList.setLayoutManager(linearLayoutManager);
        masterList.setAdapter(masterAdapter);

        // The cast selects NestedScrollView's own listener type, whose callback signature matches
        // onScrolled.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrolled);

        memberAdapter = new CircleMemberListAdapter(this, members);
        memberList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        memberList.setAdapter(memberAdapter);
    }

    private void onBackClick(View view) {
        finish();
    }

    public final void loadMembers(boolean refresh) {
        loading = true;

        ApiClient.getInstance(this)
                .getRetrofit()
                .create(CircleApi.class)
                .getCircleMemberPage(getIntent().getStringExtra("circleId"), page, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onFinish() {
                        loading = false;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result<PageItem<CircleMemberList>>) data);
                    }

                    private void handleResult(Result<PageItem<CircleMemberList>> result) {
                        if (result.getCode() == 200) {
                            // A refresh replaces both lists. An empty or null refresh page leaves
                            // whatever was shown before.
                            if (refresh) {
                                List<CircleMemberList> records = result.getData().getRecords();
                                if (records != null && records.size() > 0) {
                                    members.clear();
                                    CircleMemberList mainMember = records.get(0);
                                    // role 2 marks the circle owner, who is listed first
                                    if (mainMember.getRole() == 2) {
                                        masters.clear();
                                        List<CircleMemberList> circleMemberLists = new ArrayList<>();
                                        circleMemberLists.add(mainMember);

                                        masters.addAll(circleMemberLists);
                                        masterAdapter.notifyDataSetChanged();

                                        // For example, 20 records with record 0 at role 2 give one
                                        // owner and 19 members.
                                        members.addAll(records.subList(1, records.size()));
                                        memberAdapter.notifyDataSetChanged();
                                    }else {
                                        masters.clear();
                                        // no owner yet: show a placeholder entry in the owner list
                                        List<CircleMemberList> circleMemberLists = new ArrayList<>();
                                        // Only role, photo and user id are set on this
                                        // placeholder, and the rest keep their defaults. The
                                        // master adapter draws it like any other entry.
                                        CircleMemberList circleMemberList = new CircleMemberList();
                                        circleMemberList.setRole(1);
                                        circleMemberList.setUserPhoto("1");
                                        circleMemberList.setUserId("");
                                        circleMemberLists.add(circleMemberList);

                                        masters.addAll(circleMemberLists);
                                        masterAdapter.notifyDataSetChanged();

                                        // Every record is a member here. With 12 records, all 12
                                        // go into the member list.
                                        members.addAll(records.subList(0, records.size()));
                                        memberAdapter.notifyDataSetChanged();
                                    }

                                }

                            } else if (result.getData().getRecords() != null) {
                                // A later page is appended as it arrives, with no owner split.
                                members.addAll(result.getData().getRecords());
                                memberAdapter.notifyDataSetChanged();
                            }

                            // An empty page leaves page unchanged, so the next load asks for the
                            // same page again.
                            List<CircleMemberList> pageRecords = result.getData().getRecords();
                            if (pageRecords != null && !pageRecords.isEmpty()) {
                                page++;
                            }

                            // For example, a page of 7 records is fewer than 20, so the end is
                            // shown. After that, onScrolled no longer loads.
                            if (pageRecords == null || pageRecords.size() < pageSize) {
                                footView.showEnd();
                            }
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Fires a load only when the content's bottom exactly meets the viewport's bottom. For
     * example, with content 2400 px tall, a viewport of 800 px and scrollY 1600, the check gives
     * 2400 == 1600 + 800, so the next page loads unless a request is running or the end is shown.
     */
    public final void onScrolled(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        boolean canScrollVerticallyDown = view.getChildAt(0).getBottom() == scrollY
                + view.getHeight();
        if (canScrollVerticallyDown) {
            if (!loading && !footView.isEnd()) {
                loadMembers(false);
            }
        }
    }

    @Override
    public void onStatusBarHeight(int paddingTop) {
        // Shifts the whole content below the status bar, which initView made transparent.
        container.setPadding(0, paddingTop, 0, 0);
    }

    /**
     * Starts this screen with the owner under "data" and the circle id under "circleId".
     * loadMembers reads the id from that extra, and callers pass an empty string when they have no
     * circle data.
     */
    public static void start(Context context, CiecleDetailsCircleMemberList owner, String circleId) {
        Intent intent = new Intent(context, CircleMembersActivity.class);
        intent.putExtra("data", owner);
        intent.putExtra("circleId", circleId);
        context.startActivity(intent);
    }
}
