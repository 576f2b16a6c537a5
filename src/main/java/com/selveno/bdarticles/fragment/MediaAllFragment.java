/*
 * Shows a mixed list of articles and elements for one source, paged by an order-time cursor rather
 * than by page numbers. initList sets up the list, a one-thread timer and a scroll listener, and
 * then starts the first refresh. The timer and the listener together tell scrollListener whether
 * the list is moving. requestData uses the loading flag to refuse a call while another request is
 * running. It turns each returned item into an ElementWithView or an Article and then replaces or
 * appends the adapter data; onLoadMore appends and onRefresh refreshes. onDestroy shuts the timer down.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.MediaApi;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleElementLoadingAdapter;
import com.selveno.bdarticles.entity.ElementWithView;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import model.TypedIdItem;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import network.ApiClient;
import network.ApiObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import app.screen.ScreenUtils;

import autodispose2.AutoDispose;

/**
 * 全部文章列表
 */
public class MediaAllFragment extends ElementBaseFragment implements OnRefreshListener, LoadingRecyclerView.LoadListener {

    /**
     * 分页查询用的排序时间游标
     */
    public long     lastOrderTime = -1;
    /**
     * 是否是第一页
     */
    public boolean  firstPage = true;
    /**
     * 当前结果中发布时间最大值
     */
    public long     maxOrderTime = -1;
    /**
     * 是否正在请求
     */
    public boolean  loading = false;

    /**
     * Set in initView from the inflated layout; initList and the request callbacks use these
     * views without null checks, so initView must run before initData.
     */
    public CustomSmartRefreshLayout refreshLayout;
    public ArticleElementLoadingAdapter adapter;
    public LinearLayoutManager          layoutManager;
    public LoadingRecyclerView          recyclerView;
    public LoadingView                  loadingView;
    public BaseImageView                noDataView;

    /**
     * The base setup runs first, then initList builds the list and sends the first request.
     */
    @Override
    public void initData() {
        super.initData();
        initList();
    }

    /**
     * Time in milliseconds of the last scroll callback; written by onScrolled on the main thread
     * and read by loadIfIdle on the scheduler thread.
     */
    public volatile long lastScrollTime;
    /**
     * Single-thread timer created in initList and shut down in onDestroy; it stays null if
     * initList never ran.
     */
    public ScheduledExecutorService scheduler;

    /**
     * 初始化列表，包括相关监听
     */
    private void initList() {
        refreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleElementLoadingAdapter(activity, true, elementStyle);
        adapter.setPageName("媒体详情");
        recyclerView.setup(layoutManager, adapter);
        recyclerView.setLoadListener(this);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        //定时器，每1s 检查列表是否已停止滚动
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // The first check runs 1 s after setup, then 1 s after each check ends; because
        // lastScrollTime was just set, no idle report goes out until 2 s have passed.
        scheduler.scheduleWithFixedDelay(MediaAllFragment.this::loadIfIdle, 1, 1, TimeUnit.SECONDS);
        // Every scroll movement refreshes lastScrollTime and reports true to scrollListener, which
        // may be null.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastScrollTime = System.currentTimeMillis();
                if(scrollListener!=null) scrollListener.onScrollStateChanged(true, MediaAllFragment.this);
            }
        });
        // A refresh clears the cursor, so the first page replaces any adapter data.
        requestData(true);
    }

    /**
     * Runs on the scheduler thread. Example: last scroll at 10000 ms and a check at 12500 ms gives
     * 2500 > 2000, so false is reported. With no flag, the report repeats on every tick until the
     * next scroll; exactly 2000 ms does not count as idle.
     */
    private void loadIfIdle() {
        if(System.currentTimeMillis()-lastScrollTime>2000) {
            if(scrollListener!=null) scrollListener.onScrollStateChanged(false, MediaAllFragment.this);
        }
    }

    /**
     * The bundle is attached as fragment arguments, so it is restored if the system recreates the
     * fragment.
     */
    public static MediaAllFragment newInstance(Bundle bundle) {
        MediaAllFragment articleFragment = new MediaAllFragment();
        articleFragment.setArguments(bundle);
        return articleFragment;
    }

    /**
     * Returns false and does nothing while a request is running; otherwise it starts one and
     * returns true. A refresh first resets the cursor to -1 and firstPage to true. An append sends
     * the cursor left by the previous page.
     */
    public final boolean requestData(final boolean isRefresh) {
        if (loading) {
            return false;
        }
        loading = true;

        if (isRefresh) {
            lastOrderTime = -1;
            firstPage = true;
        }

        // Asks for 10 items for sourceId from lastOrderTime, passing firstPage along.
        ApiClient.getInstance(activity).getRetrofit().create(MediaApi.class)
            .listMediaAll(lastOrderTime, 10, channelId, firstPage, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MediaAllFragment.this)))
            .subscribe(new ApiObserver(activity) {
                @Override
                public void onSuccess(Object o) {
                    handleResult((Result)o);
                }

                public void handleResult(Result result) {
                    // Any code other than 200 leaves the list, the cursor and the load-more state
                    // unchanged.
                    if (result.getCode() != 200) return;
                    // The returned list is overwritten in place with converted objects and then
                    // handed to the adapter.
                    List elements = (List) result.getData();

                    final Gson gson= new GsonBuilder().serializeNulls().create();
                    if (!elements.isEmpty()) {
                        for (int i = 0; i < elements.size(); i++) {
                            // The gson string of each item decides its type: one containing the
                            // text elementid becomes an ElementWithView, and anything else becomes
                            // an Article.
                            String it = gson.toJson(elements.get(i));
                            Object en;
                            if(it.contains("elementid")) {
                                Element element = gson.fromJson(it, Element.class);
                                en = new ElementWithView(element);
                            } else {
                                en = gson.fromJson(it, Article.class);
                                // Only articles move the cursor, so after the loop it holds the
                                // ordertime of the last article. Example: ordertimes 500, 400, 300
                                // leave lastOrderTime at 300 and raise maxOrderTime from -1 to
                                // 500. A page holding only elements leaves the cursor unchanged.
                                lastOrderTime = ((Article)en).getOrdertime();
                                maxOrderTime = ((Article)en).getOrdertime() > maxOrderTime ? ((Article)en).getOrdertime() : maxOrderTime;
                            }
                            elements.set(i, en);
                        }

                        if (isRefresh) {
                            adapter.setData(elements);
                        } else {
                            adapter.addData(elements);
                        }
                        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                        // After any non-empty page, the next request no longer counts as the first
                        // page.
                        firstPage = false;
                    } else {
                        // An empty page turns off further loading until onRefresh sets the refresh state
                        // again.
                        if (isRefresh) {
                            adapter.setData(elements);
                        }
                        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFailure(ApiObserver.ErrorType errorType, String msg) {
                    super.onFailure(errorType, msg);
                }

                @Override
                public void onFinish() {
                    // loading is cleared only here, so requestData refuses new calls until this
                    // runs. The empty-state image shows whenever the adapter ends up with no
                    // items.
                    refreshLayout.finishRefresh();
                    loading = false;
                    loadingView.hide();
                    noDataView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                }
            });
        return true;
    }

    @Override
    public boolean onLoadMore() {
        return requestData(false);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_article;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void initView(View v) {
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        recyclerView = v.findViewById(R.id.artlist);
        loadingView = v.findViewById(R.id.loading);
        noDataView = v.findViewById(R.id.no_data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPlayingEvent(TypedIdItem item) {
        // The adapter is null until initList runs, so items arriving earlier are ignored.
        if (adapter != null) {
            adapter.setPlayingItem(item);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Stopped before super.onDestroy so loadIfIdle no longer reports for a destroyed fragment;
        // skipped when initList never created the timer.
        if(scheduler !=null) scheduler.shutdown();
        super.onDestroy();
    }

    @Override
    public void onOrientedScreen() {
        super.onOrientedScreen();
        // The day theme passes the orientation-aware width and the night theme the plain screen
        // width; both do nothing without an adapter and activity.
        if (adapter !=null && activity !=null)
            adapter.setItemWidth(ScreenUtils.getOrientedWidth(activity));
    }

    @Override
    public void onDefaultScreen() {
        super.onDefaultScreen();
        if (adapter !=null && activity !=null)
            adapter.setItemWidth(ScreenUtils.getScreenWidth(activity));
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // Marks the list as refreshing and reloads from the newest page; if a request is already
        // running, requestData returns false and this refresh is dropped.
        recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        requestData(true);
    }
}
