/*
 * Shows followed users in a horizontal strip and followed themes in a two-column staggered grid
 * inside one NestedScrollView, with pull-to-refresh and paging when the scroll view reaches its
 * bottom. initView binds the views, then initData wires the listeners, builds both adapters over
 * the users and topics lists, and starts the first loads. Both Rx requests run on the io scheduler
 * and deliver on the main thread, so the lists and the paging fields change only on the main
 * thread. An EventBus subscriber copies follow-state changes into topics that are already loaded.
 */
package com.selveno.newcircle.fragment.two;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.two.FollowThemeListAdapter;
import com.selveno.newcircle.adapter.two.FollowedUserListAdapter;
import com.selveno.newcircle.bean.TopIcDetailNew;
import com.selveno.newcircle.bean.UpdateListFollowState;
import com.selveno.newcircle.view.RecyclerViewFootView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import network.ApiClient;
import network.ApiObserver;

import app.circle3.CircleApi;

import app.toast.ToastUtil;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FollowFragment extends PageFragment {
    private NestedScrollView scrollView;
    private CustomSmartRefreshLayout refreshLayout;
    private RecyclerView userRecyclerView;
    private RecyclerView topicRecyclerView;
    /**
     * Filled in place by the load handlers, which notify the matching adapter after each change.
     */
    private List users = new ArrayList<>();
    private List<TopIcDetailNew> topics = new ArrayList<>();
    private FollowedUserListAdapter userAdapter;
    private FollowThemeListAdapter topicAdapter;
    private RecyclerViewFootView footView;
    private View lineView;
    /**
     * loading is true from the start of a theme request until its onFinish, and stops the scroll
     * trigger from starting another. page is the next page to request, starting at 1. pageSize 20
     * also decides when the end has been reached.
     */
    private boolean loading = false;
    private int page = 1;
    private final int pageSize = 20;

    @Override
    public int getLayout() {
        return R.layout.fragment_followed;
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
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh starts over at page 1 and reloads both lists; the theme load
                // with refresh true replaces the grid instead of appending to it.
                page = 1;
                footView.showLoading();
                getFollowUser();
                loadTopicPage(true);
            }
        });

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
        // While the horizontal user strip can still scroll in the drag direction, its parent is
        // kept from intercepting. Once the strip reaches that end, or the drag is mostly vertical,
        // the parent may take over. Example: dragging left (moveX -40, moveY 5) with more users to
        // the right keeps the gesture in the strip.
        userRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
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
                // The listener never claims the gesture, so the RecyclerView still scrolls and
                // handles item touches itself.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        userRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        userAdapter = new FollowedUserListAdapter(getActivity(), users);
        userRecyclerView.setAdapter(userAdapter);
        topicRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        topicRecyclerView.addItemDecoration(new SpaceItemDecoration(8));
        topicAdapter = new FollowThemeListAdapter(getActivity(), topics);
        topicRecyclerView.setAdapter(topicAdapter);
        // First load: the followed users and page 1 of the themes, both requested without waiting
        // for each other.
        getFollowUser();
        loadTopicPage(true);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListFollowState(UpdateListFollowState u) {
        // Runs on the main thread, like the load handlers, so it does not race them over topics.
        if (null != topics && topics.size() > 0) {
            //同一个人 的修改状态 相同
            topics.stream().filter(item -> isSameUser(u, item)).forEach(tidn -> applyFollowState(u, tidn));
        }
    }

    private static boolean isSameUser(UpdateListFollowState u, TopIcDetailNew tidn) {
        // Objects.equals makes two null user ids count as the same user.
        return Objects.equals(u.getUserId(), tidn.getUserId());
    }

    private static void applyFollowState(UpdateListFollowState u, TopIcDetailNew tidn) {
        // State "yes" maps to 1; any other state, including null, maps to 0.
        if ("yes".equals(u.getState())) {
            tidn.setIsFollowed(1);
        } else {
            tidn.setIsFollowed(0);
        }
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View child = v.getChildAt(0);
        // 判断是否滑动到底部
        if (child.getBottom() == scrollY + v.getHeight()) {
            if (!loading&&!footView.isEnd()) {
                loadTopicPage(false);
            }
        }
    }

    @SuppressLint("AutoDispose")
    private void getFollowUser() {
        // 使用 Rx 链完成异步获取 和用户信息写入
        ApiClient.getInstance(getActivity())
                .getRetrofit()
                .create(CircleApi.class)
                .getFollowedUsers(1, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getActivity()) {

                    @Override
                    public void onSuccess(Object t) {
                        handleResult((Result) t);
                    }

                    @Override
                    public void onFinish() {
                        refreshLayout.finishRefresh();
                    }

                    private void handleResult(Result result) {
                        // A non-200 code shows the server message and leaves the current users as
                        // they were.
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        users.clear();
                        users.addAll((Collection) result.getData());
                        userAdapter.notifyDataSetChanged();
                        // The divider line is hidden when the reply holds no followed users.
                        lineView.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);

                    }
                });
    }


    /**
     * Marks loading before the request. On success, a refresh call replaces topics, any other call
     * appends, and page moves on only when records came back.
     */
    public final void loadTopicPage(final boolean refresh) {
        loading = true;
        ApiClient.getInstance(getActivity())
                .getRetrofit()
                .create(CircleApi.class)
                .getFollowedThemes(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getActivity()) {
                    @Override
                    public void onSuccess(Object t) {
                        handleResult((Result<PageItem<TopIcDetailNew>>) t);
                    }

                    @Override
                    public void onFinish() {
                        loading = false;
                        refreshLayout.finishRefresh();
                    }

                    private void handleResult(Result<PageItem<TopIcDetailNew>> result) {
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        if (refresh) {
                            topics.clear();
                            topics.addAll(result.getData().getRecords());
                            topicAdapter.notifyDataSetChanged();
                        } else {
                            topics.addAll(result.getData().getRecords());
                            topicAdapter.notifyDataSetChanged();
                        }
                        // Example: page 1 returns 20 records, so page becomes 2 and paging
                        // continues. Page 2 returns 7, so page becomes 3 and the footer shows the
                        // end, after which the scroll trigger stops loading. An empty page leaves
                        // page unchanged and also shows the end.
                        if (!result.getData().getRecords().isEmpty()) {
                            page++;
                        }
                        if (result.getData().getRecords().size() < pageSize) {
                            footView.showEnd();
                        }
                        // The adapter receives the page number that will be requested next.
                        topicAdapter.setPage(page);
                    }
                });
    }

    @Override
    public void initView(View view) {
        footView = view.findViewById(R.id.foot_view);
        lineView = view.findViewById(R.id.line);
        refreshLayout = view.findViewById(R.id.refresh);
        scrollView = view.findViewById(R.id.nes_sv);
        userRecyclerView = view.findViewById(R.id.rv_user);
        topicRecyclerView = view.findViewById(R.id.rv_topic);
    }
}
