/*
 * Loads pages of TopIcDetailNew records from CircleApi.getHottestList for the optional userId and
 * shows them as a two-column staggered grid inside a NestedScrollView. loadData and
 * pull-to-refresh each start a refresh load. Reaching the exact bottom of the scroll view appends
 * the next page, unless a load is running or the foot view reports its end state. loadPage and its
 * callbacks share page, loading, requestSeq and items, and requestSeq lets only the newest request
 * change them. While registered on EventBus, follow and delete events edit items in place.
 */
package com.selveno.newcircle.fragment.two;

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
import com.selveno.newcircle.adapter.two.HottestListAdapter;
import com.selveno.newcircle.bean.DeleteWork;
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
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class HottestFragment extends PageFragment {

    public RecyclerView recyclerView;
    public NestedScrollView nestedScrollView;
    public RecyclerViewFootView footView;
    public HottestListAdapter adapter;
    public CustomSmartRefreshLayout refreshLayout;
    public String userId;


    /**
     * 当前页面 列表对应的请求一些参数
     */
    public boolean loading = false;
    /**
     * Each loadPage call increments this counter. A callback whose captured number differs from it
     * belongs to a superseded request and is dropped.
     */
    private int requestSeq = 0;
    /**
     * Page number sent with the next request. Pull-to-refresh resets it to 1, and it advances only
     * after a successful response that returned records.
     */
    public int page = 1;
    public final int pageSize = 20;

    /**
     * This list is given to the adapter. A refresh replaces its contents, a load-more appends to
     * it, and the event handlers edit it before notifying the adapter.
     */
    public List<TopIcDetailNew> items = new ArrayList<>();

    public HottestFragment() {
        this(null);
    }

    public HottestFragment(String userId) {
        this.userId = userId;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_hottest;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadData() {
        // The isRegistered check lets repeated loadData calls register this fragment only once.
        // onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            //订阅
            EventBus.getDefault().register(this);
        }
        loading = false;
        loadPage(true);
    }

    @Override
    public void initView(View root) {
        recyclerView = root.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        adapter = new HottestListAdapter(activity, items);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpaceItemDecoration(14));
        recyclerView.setAdapter(adapter);
        nestedScrollView = root.findViewById(R.id.nsv);
        nestedScrollView.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onNestedScroll(v, scrollX, scrollY, oldScrollX, oldScrollY));
        footView = root.findViewById(R.id.foot_view);
        refreshLayout = root.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // A refresh restarts from page 1 and clears loading even while a load-more is in
                // flight. That older request is then ignored, because loadPage increments
                // requestSeq.
                page = 1;
                loading = false;
                footView.showLoading();
                loadPage(true);

            }
        });

    }

    private void loadPage(boolean refresh) {
        // Set before the request and cleared only in onFinish. While it is true,
        // onNestedScroll sends no second request.
        loading = true;
        final int seq = ++requestSeq;
        ApiClient.getInstance(getActivity())
                .getRetrofit()
                .create(CircleApi.class)
                .getHottestList(userId, "", page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getActivity()) {
                    @Override
                    public void onFinish() {
                        // For example, a scroll load gets seq 3 and then a pull-to-refresh gets
                        // seq 4. When request 3 finishes, 3 != 4, so it neither clears loading nor
                        // stops the refresh animation that belongs to request 4.
                        if (seq != requestSeq) return;
                        loading = false;
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (seq != requestSeq) return;
                        handleResult((Result<PageItem<TopIcDetailNew>>) data);
                    }

                    public void handleResult(Result<PageItem<TopIcDetailNew>> result) {
                        // Only code 200 changes the list. Any other code shows the server message
                        // and leaves items, page and the foot view as they were.
                        if (result.getCode() == 200) {


                            if (refresh) {
                                items.clear();
                                items.addAll(result.getData().getRecords());
                                adapter.notifyDataSetChanged();
                            } else {
                                items.addAll(result.getData().getRecords());
                                adapter.notifyDataSetChanged();
                            }

                            // If no records came back, page stays the same, so the next attempt
                            // asks for that page again.
                            if (!result.getData().getRecords().isEmpty()) {
                                page++;
                            }

                            // A short page marks the end of the data. For example, 20 records
                            // leave the footer alone, while 7 or 0 records call showEnd, after
                            // which scrolling stops loading.
                            if (result.getData().getRecords().size() < pageSize) {
                                footView.showEnd();
                            }


                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /**
     * 滚动到达底部
     */
    private void onNestedScroll(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View child = v.getChildAt(0);
        // This fires only when the content bottom equals the viewport height plus scrollY exactly,
        // for example content 3000 px, viewport 1200 px and scrollY 1800 px.
        if (child.getBottom() == (v.getHeight() + scrollY)) {
            if (!loading) {
                if (!footView.isEnd()) {
                    loadPage(false);
                }
            }
        }
    }

    //关注、取关
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListFollowState(UpdateListFollowState event) {
        // Every item by the event's user is updated, not only the first. "yes" sets 1, and any
        // other state, null included, sets 0. The adapter is not notified here.
        if (items != null && items.size() > 0) {
            items.stream()
                    .filter(v -> {
                        return Objects.equals(event.getUserId(), v.getUserId());
                    }).forEach(v -> {
                        if ("yes".equals(event.getState())) {
                            v.setIsFollowed(1);
                        } else {
                            v.setIsFollowed(0);
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteWork(DeleteWork event) {
        if (items != null && items.size() > 0) {
            // Only the first item whose id matches the event's theme id is removed. The adapter is
            // notified whether or not a match was found.
            Iterator<TopIcDetailNew> iterator = items.iterator();
            while (iterator.hasNext()) {
                TopIcDetailNew topIcDetailNew = iterator.next();
                if (Objects.equals(topIcDetailNew.getId(), event.getThemeId())) {
                    iterator.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            //取消订阅
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

}
