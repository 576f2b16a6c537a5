/*
 * Shows one user's works as a two-column staggered grid, loaded page by page from CircleApi.
 * loadPage fetches the current page number. A refresh, from the pull gesture or loadData, replaces
 * the list, while reaching the bottom of the NestedScrollView appends the next page. The loading
 * flag and footView's end state together decide whether another request may start, and page
 * advances only after a non-empty response. EventBus events, registered in loadData and dropped in
 * onDestroy, update follow state or remove a deleted work in the items list the adapter was built
 * with.
 */
package com.selveno.newcircle.fragment.two;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.two.WorkListAdapter;
import com.selveno.newcircle.bean.DeleteWork;
import com.selveno.newcircle.bean.TopIcDetailNew;
import com.selveno.newcircle.bean.UpdateListFollowState;
import com.selveno.newcircle.view.RecyclerViewFootView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import network.ApiClient;
import network.ApiObserver;
import retrofit2.Retrofit;
import app.circle3.CircleApi;
import app.toast.ToastUtil;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class WorkFragment extends PageFragment {

    public RecyclerView recyclerView;
    public NestedScrollView nestedScrollView;
    public CustomSmartRefreshLayout refreshLayout;
    public WorkListAdapter adapter;
    public List<TopIcDetailNew> items = new ArrayList<>();
    public RecyclerViewFootView footView;
    /**
     * True while a request is in flight; onNestedScroll does not load more while it is set.
     */
    public boolean loading = false;
    private int requestSeq = 0;
    public String userId;
    /**
     * Next page to request, starting at 1; the pull refresh resets it.
     */
    public int page = 1;
    public final int pageSize = 20;

    public WorkFragment() {
        this(null);
    }

    public WorkFragment(String userId) {
        this.userId = userId;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_latest;
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        loading = false;
        // Fetches with the current page number, which is 1 on the first load.
        loadPage(true);
    }

    @Override
    public void initView(View root) {
        recyclerView = root.findViewById(R.id.rv);
        adapter = new WorkListAdapter(activity, items);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpaceItemDecoration(14));
        recyclerView.setAdapter(adapter);

        nestedScrollView = root.findViewById(R.id.nsv);
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onNestedScroll(v, scrollX, scrollY, oldScrollX, oldScrollY));
        footView = root.findViewById(R.id.foot_view);

        refreshLayout = root.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Resetting page and the foot view's end state lets scrolling page forward again
                // from the start after a refresh.
                page = 1;
                loading = false;
                footView.showLoading();
                loadPage(true);
            }
        });

    }

    private void loadPage(boolean refresh) {
        // Set before the request so bottom scrolls during the request do not start a second one.
        loading = true;
        final int seq = ++requestSeq;
        Retrofit retrofit = ApiClient.getInstance(getActivity()).getRetrofit();
        CircleApi api = retrofit.create(CircleApi.class);
        api.getWorkList(userId,"", page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getActivity()) {

                    @Override
                    public void onFinish() {
                        if (seq != requestSeq) return;
                        // Clearing the flag lets onNestedScroll request the next page again.
                        loading = false;
                        refreshLayout.finishRefresh();
                    }


                    public void handleResult(Result<PageItem<TopIcDetailNew>> result) {
                        // A non-200 code shows the server message and leaves the list and page
                        // unchanged.
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        if (refresh) {
                            items.clear();
                            items.addAll(result.getData().getRecords());
                            adapter.notifyDataSetChanged();
                        } else {
                            items.addAll(result.getData().getRecords());
                            adapter.notifyDataSetChanged();
                        }

                        // With pageSize 20, a full page of 20 moves page from 1 to 2 and leaves
                        // more to load. A reply of 7 records moves page to 3 and calls showEnd,
                        // after which scrolling loads nothing until a refresh. A reply of 0
                        // records keeps page as it is and also ends the list.
                        if (!result.getData().getRecords().isEmpty()) {
                            page++;
                        }

                        if (result.getData().getRecords().size() < pageSize) {
                            footView.showEnd();
                        }
                        adapter.setPage(page);
                        adapter.setUserId(userId);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (seq != requestSeq) return;
                        Result<PageItem<TopIcDetailNew>> result = (Result<PageItem<TopIcDetailNew>>) t;
                        handleResult(result);
                    }
                });
    }

    private void onNestedScroll(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View contentView = v.getChildAt(0);
        // The bottom counts as reached only when the child's bottom edge equals viewport height
        // plus scroll offset; for example, a content bottom of 3000 with a height of 2000 needs
        // scrollY of exactly 1000.
        if (contentView.getBottom() == (v.getHeight() + scrollY)) {
            // 滚动到底部时可以加载更多数据
            if (!loading && !footView.isEnd()) {
                loadPage(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListFollowState(UpdateListFollowState event) {
        // Every item by the event's user gets the new state, and the items are changed in place.
        if (items != null && items.size() > 0) {
            items.stream()
                    .filter(item -> isSameUser(event, item))
                    .forEach(item -> applyFollowState(event, item));
        }
    }

    public static boolean isSameUser(UpdateListFollowState item, TopIcDetailNew data) {
        // Objects.equals also treats two null user ids as the same user.
        return Objects.equals(item.getUserId(), data.getUserId());
    }

    public static void applyFollowState(UpdateListFollowState event, TopIcDetailNew data) {
        // Only the exact state "yes" marks the item followed; any other value, null included,
        // clears it.
        if ("yes".equals(event.getState())) {
            data.setIsFollowed(1);
        } else {
            data.setIsFollowed(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteWork(DeleteWork event) {
        if (items != null && items.size() > 0) {
            // Removes only the first work whose id matches the event's theme id; the adapter is
            // notified even when nothing matched.
            for (Iterator<TopIcDetailNew> it = items.iterator(); it.hasNext(); ) {
                TopIcDetailNew item = it.next();
                if (Objects.equals(item.getId(), event.getThemeId())) {
                    it.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
