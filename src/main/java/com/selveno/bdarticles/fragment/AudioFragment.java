/*
 * Shows a paged list of audio articles for one channel, whose id comes from saved state or the
 * "id" field of the JSON params. Once the view is ready, setupList wires the list, the adapter and
 * an ArticleListLoader. The loader's callback fills or appends rows, decides whether more pages
 * may load and clears the loading flag. onRefresh and onLoadMore both go through loadPage. Each
 * scroll reports activity to scrollListener, and a one-thread poller reports a stop after two idle
 * seconds. Playing-item events from EventBus update the adapter.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.AudioArticleLoadingAdapter;
import com.selveno.bdbase.fragment.AutoRefreshFragment;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import model.TypedIdItem;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.article.presenter.ArticleListLoader;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.toast.ToastUtil;

/**
 * 音频栏目列表Fragment
 */
public class AudioFragment extends AutoRefreshFragment
    implements OnRefreshListener, LoadingRecyclerView.LoadListener {

  private LoadingRecyclerView recyclerView;
  private AudioArticleLoadingAdapter adapter;
  private CustomSmartRefreshLayout refreshLayout;
  private ImageView noDataView;
  private LoadingView loadingView;

  private ArticleListLoader loader;
  /**
   * Page number sent to the loader. It is reset to 1 by reloadData and initData, and advanced
   * only in onResult.
   */
  private int page = 1;
  /**
   * Blocks overlapping requests. loadPage sets it before calling the loader, and only the
   * callback's finish clears it.
   */
  private boolean loading = false;
  /**
   * Set when a refresh arrives while a request is running. finish then starts the refresh.
   */
  private boolean refreshPending = false;
  private ScheduledExecutorService scheduler;
  /**
   * Time of the last scroll in milliseconds. The scroll listener writes it on the UI thread and
   * refreshIfIdle reads it on the scheduler thread.
   */
  private volatile long lastRequestTime;

  public static AudioFragment newInstance(Bundle params) {
    AudioFragment pageFragment = new AudioFragment();
    pageFragment.setArguments(params);
    return pageFragment;
  }

  private void setupList() {

    refreshLayout.setOnRefreshListener(this);

    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
    recyclerView.setLayoutManager(layoutManager);

    adapter = new AudioArticleLoadingAdapter(activity, true);
    adapter.setPageName(pageName);
    recyclerView.setup(layoutManager, adapter);
    recyclerView
        .addItemDecoration(new DividerLine(activity,
            getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12)));
    recyclerView.setLoadListener(this);

    // Seeding the clock now stops the first poll, one second later, from measuring from 0 and
    // reporting a stop at once.
    lastRequestTime = System.currentTimeMillis();
    scheduler = Executors.newScheduledThreadPool(1);
    // With a one-second period and a 2000 ms threshold, a stop is first reported two to three
    // seconds after the last scroll, then on every poll while idle.
    scheduler.scheduleWithFixedDelay(this::refreshIfIdle, 1, 1, TimeUnit.SECONDS);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // This runs on every scroll callback, not once per gesture, so activity is reported
        // repeatedly while the list moves.
        lastRequestTime = System.currentTimeMillis();
        if (AudioFragment.this.scrollListener != null) {
          AudioFragment.this.scrollListener.onScrollStateChanged(true, AudioFragment.this);
        }
      }
    });

    loader = new ArticleListLoader(activity, new ArticleListLoader.ArticleListCallback() {
      @Override
      public void onResult(
          List list, boolean isDataFirst, int totalPage, long totalCount) {
        // A null list, or a result overtaken by a pending refresh, changes neither the rows nor
        // the page number.
        if (list == null || refreshPending) {
          return;
        }
        if (isDataFirst) {
          adapter.setData(list);
        } else {
          adapter.addData(list);
        }
        // Only a full page (the 10 items loadPage asks for) advances page and keeps load-more
        // enabled. Any other size, empty included, disables it until onRefresh sets LOAD_RESET.
        if (list.size() == 10) {
          page++;
          recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
        } else {
          recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_END);
        }
      }

      @Override
      public void error(int code, String msg) {
        ToastUtil.show(msg);
      }

      @Override
      public void finish() {
        // The empty image shows only when the adapter has no rows. Clearing loading here is what
        // lets the next loadPage through.
        noDataView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        refreshLayout.finishRefresh();
        loading = false;
        loadingView.hide();
        if (refreshPending) {
          refreshPending = false;
          // Posted: the loader drops calls made before finish returns.
          recyclerView.post(() -> reloadData());
        }
      }
    });
  }

  /**
   * Returns false only while a request is running. With no activity it returns true and requests
   * nothing. Otherwise it requests the current page for channelId.
   */
  private boolean loadPage() {
    if (activity == null) {
      return true;
    }
    if (loading) {
      return false;
    }
    loading = true;
    loader.loadPage(page, 10, channelId);
    return true;
  }

  /**
   * Example: last scroll at 10000 ms and a poll at 12500 ms gives elapsed 2500 > 2000, so a stop
   * is reported.
   */
  private void refreshIfIdle() {
    // 超过2秒没有滚动时通知滚动已停止
    long elapsed = System.currentTimeMillis() - lastRequestTime;
    if (elapsed > 2000) {
      if (scrollListener != null) {
        scrollListener.onScrollStateChanged(false, AudioFragment.this);
      }
    }
  }

  @Override
  public void stopRefresh() {
    refreshLayout.finishRefresh();
  }

  @Override
  public void reloadData() {
    // A refresh always restarts from page 1. If a request is still running, loadPage returns false
    // and the refresh is sent once that request finishes.
    page = 1;
    recyclerView.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
    if (!loadPage()) {
      refreshPending = true;
    }
  }

  @Override
  public void onLazyLoad() {
    super.onLazyLoad();
    if (refreshLayout != null) {
      refreshLayout.autoRefresh();
    }
  }

  @Override
  public boolean onLoadMore() {
    return loadPage();
  }

  /**
   * Delivered on the main thread. It is ignored until setupList has created the adapter.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void doPlayingEvent(TypedIdItem playingItem) {
    if (adapter != null) {
      adapter.setPlayingItem(playingItem);
    }
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    refresh();
  }

  @Override
  public int getLayout() {
    return R.layout.fragment_audio;
  }

  @Override
  public void initParams(Bundle savedInstanceState) {
    super.initParams(savedInstanceState);
    // Saved state wins over params. Params that are not JSON or lack an int "id" are only logged,
    // and channelId keeps its prior value.
    if (savedInstanceState != null && savedInstanceState.containsKey("channelid")) {
      channelId = savedInstanceState.getInt("channelid");
    } else if (params != null) {
      try {
        JSONObject json = new JSONObject(params);
        channelId = json.getInt("id");
      } catch (JSONException e) {
        Log.e(TAG, "config parse error: ", e);
      }
    }
    // The isRegistered check keeps repeated initParams calls from registering twice. onDestroy undoes
    // it.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void loadData() {

  }

  @Override
  public void initData() {
    super.initData();
    page = 1;
    setupList();
  }

  @Override
  public void initView(View view) {
    refreshLayout = (CustomSmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
    recyclerView = (LoadingRecyclerView) view.findViewById(R.id.artlist);
    loadingView = (LoadingView) view.findViewById(R.id.loading);
    noDataView = (ImageView) view.findViewById(R.id.no_data);
  }

  @Override
  public void onDestroy() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    // The null check covers a fragment whose view never reached setupList.
    if (scheduler != null) {
      scheduler.shutdown();
    }
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stored under the "channelid" key that initParams reads first.
    outState.putInt("channelid", channelId);
  }
}
