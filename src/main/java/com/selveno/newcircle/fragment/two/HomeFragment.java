/*
 * Builds the circle home page: a horizontal strip of circles under a title, and a two-column
 * staggered grid of themes paged in as the NestedScrollView reaches its bottom, with
 * pull-to-refresh reloading both. initView binds the views. initData wires the title, refresh,
 * scroll and touch listeners, creates both adapters over the circles and themes lists, and starts
 * the first loads. Requests run on the io scheduler and deliver on the main thread. Two EventBus
 * subscribers, also on the main thread, keep loaded themes current: one removes a deleted theme,
 * the other copies a user's new follow state.
 */
package com.selveno.newcircle.fragment.two;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.two.AllCircleActivity;
import com.selveno.newcircle.adapter.two.HotRecommendOrFollowedListAdapter;
import com.selveno.newcircle.adapter.two.ThemeListAdapter;
import com.selveno.newcircle.bean.DeleteWork;
import com.selveno.newcircle.bean.HotRecommendOrFollowedList;
import com.selveno.newcircle.bean.TopIcDetailNew;
import com.selveno.newcircle.bean.UpdateListFollowState;
import com.selveno.newcircle.view.RecyclerViewFootView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import network.ApiClient;
import network.ApiObserver;

import app.circle3.CircleApi;

import app.toast.ToastUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class HomeFragment extends PageFragment {
    private ElementCommonTitle titleView;
    private NestedScrollView scrollView;
    private CustomSmartRefreshLayout refreshLayout;
    private RecyclerView circleRecyclerView;
    private RecyclerView topicRecyclerView;
    /**
     * Filled in place by the handlers, which notify the matching adapter after each change.
     */
    private List circles = new ArrayList<>();
    private List<TopIcDetailNew> themes = new ArrayList<>();
    private HotRecommendOrFollowedListAdapter circleAdapter;
    private ThemeListAdapter themeAdapter;
    private RecyclerViewFootView footView;
    /**
     * loading blocks scroll paging from the start of a themes request until its onFinish. page is
     * the next page to request and is reset to 1 on refresh. A reply shorter than pageSize ends
     * paging.
     */
    private boolean loading = false;
    private int page = 1;
    private final int pageSize = 20;

    @Override
    public int getLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Paired with the guarded call in onDestroy; both test isRegistered(this) first, so neither
        // step runs twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The title's more action opens AllCircleActivity; pull-to-refresh goes to onRefresh.
        titleView.setMoreClick(view -> onMoreClick(view));
        refreshLayout.setOnRefreshListener(refreshLayout1 -> onRefresh(refreshLayout1));

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });

        // Keeps the parent from intercepting while the circle strip can still scroll in the drag
        // direction, and lets it take over at the strip's end or on a mostly vertical drag.
        // Returning false leaves the strip's own scrolling and item touches untouched.
        circleRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getX();
                        downY = e.getY();
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float moveX = e.getX() - downX;
                        float moveY = e.getY() - downY;

                        if (Math.abs(moveX) > Math.abs(moveY)) {
                            if (moveX < 0 && rv.canScrollHorizontally(1)) {
                                rv.getParent().requestDisallowInterceptTouchEvent(true);
                            } else if (moveX > 0 && rv.canScrollHorizontally(-1)) {
                                rv.getParent().requestDisallowInterceptTouchEvent(true);
                            } else {
                                rv.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        } else {
                            rv.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        rv.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        circleRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        circleAdapter = new HotRecommendOrFollowedListAdapter(getActivity(), circles);
        circleRecyclerView.setAdapter(circleAdapter);
        topicRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        topicRecyclerView.addItemDecoration(new SpaceItemDecoration(8));
        themeAdapter = new ThemeListAdapter(getActivity(), themes);
        topicRecyclerView.setAdapter(themeAdapter);
        // Both first loads start together, and each one stops the refresh animation in its own
        // onFinish.
        getHotRecommendOrFollowData();
        loadThemes(true);
    }

    private void onMoreClick(View v) {
        startActivity(new Intent(getActivity(), AllCircleActivity.class));
    }

    /**
     * Starts over at page 1 and reloads the circles and the first theme page; that page replaces
     * the grid rather than appending to it.
     */
    public final void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        footView.showLoading();
        getHotRecommendOrFollowData();
        loadThemes(true);
    }

    public final void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View child = v.getChildAt(0);
        // 判断是否滑动到底部
        if (child.getBottom() == scrollY + v.getHeight()) {
            if (!loading&&!footView.isEnd()) {
                loadThemes(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteWork(DeleteWork u) {
        // Removes only the first theme whose id equals the event's theme id, then stops. The
        // adapter is refreshed even when no theme matched.
        if(null==themes||themes.isEmpty()){
            return;
        }
        Iterator<TopIcDetailNew> it=themes.iterator();
        while (it.hasNext()){
            TopIcDetailNew item=it.next();
            if(!Objects.equals(item.getId(),u.getThemeId())){
                continue;
            }
            it.remove();
            break;
        }
        themeAdapter.notifyDataSetChanged();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListFollowState(UpdateListFollowState u) {
        // Every loaded theme by the event's user gets isFollowed 1 for state "yes" and 0 for any
        // other state; Objects.equals lets null user ids match each other.
        if (null != themes&&!themes.isEmpty()) {
            //同一个人 的修改状态 相同
            for (TopIcDetailNew tidn : themes) {
                if (!Objects.equals(u.getUserId(), tidn.getUserId())) {
                    continue;
                }
                if ("yes".equals(u.getState())) {
                    tidn.setIsFollowed(1);
                } else {
                    tidn.setIsFollowed(0);
                }
            }
        }
    }
    @SuppressLint("AutoDispose")
    private void getHotRecommendOrFollowData() {
        ApiClient.getInstance(getActivity())
                .getRetrofit()
                .create(CircleApi.class)
                .getHotRecommendOrFollowData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getActivity()) {


                    @Override
                    public void onFinish() {
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        handleResult((Result<HotRecommendOrFollowedList>) t);
                    }

                    private void handleResult(Result<HotRecommendOrFollowedList> result) {
                        // On a non-200 code the server message is shown, and the title and strip
                        // stay as they were.
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        titleView.setTitle(result.getData().getJoined().equals("0")?"热门群圈":"已加入");
                        circles.clear();
                        circles.addAll(result.getData().getCircleList());
                        circleAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Sets loading before requesting page; refresh true clears themes before adding the reply,
     * while false appends it.
     */
    public final void loadThemes(final boolean refresh) {
        loading = true;
        ApiClient.getInstance(getActivity())
                .getRetrofit()
                .create(CircleApi.class)
                .getThemes("", page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getActivity()) {
                    @Override
                    public void onSuccess(Object t) {
                        handleResult((Result<PageItem<TopIcDetailNew>>) t);
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the guard here lets the next bottom scroll load again, whether
                        // the request succeeded or not.
                        loading = false;
                        refreshLayout.finishRefresh();
                    }

                    private void handleResult(Result<PageItem<TopIcDetailNew>> result) {
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        if (refresh) {
                            themes.clear();
                            themes.addAll(result.getData().getRecords());
                            themeAdapter.notifyDataSetChanged();
                        } else {
                            themes.addAll(result.getData().getRecords());
                            themeAdapter.notifyDataSetChanged();
                        }
                        // Example: page 1 returns 20 themes, so page becomes 2 and paging goes on.
                        // Page 2 returns 12, so page becomes 3 and the footer shows the end, which
                        // stops scroll loads. An empty reply leaves page as it was and also ends
                        // paging.
                        if (!result.getData().getRecords().isEmpty()) {
                            page++;
                        }
                        if (result.getData().getRecords().size() < pageSize) {
                            footView.showEnd();
                        }
                    }
                });
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.ect_title);
        footView = view.findViewById(R.id.foot_view);
        refreshLayout = view.findViewById(R.id.refresh);
        scrollView = view.findViewById(R.id.nsv);
        circleRecyclerView = view.findViewById(R.id.rv_circle);
        topicRecyclerView = view.findViewById(R.id.rv_topic);
    }
}
