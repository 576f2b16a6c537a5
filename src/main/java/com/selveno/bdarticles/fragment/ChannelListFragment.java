/*
 * Shows the channels for one id string, taken from saved state or the "ids" field of the JSON
 * params. initViews wires the list once the view is ready. A ChannelNameLoader is built on the
 * first loadChannels call and reused. Its callback replaces the adapter data and closes the
 * refresh and loading views. Loading starts from loadData or onLazyLoad and repeats on every
 * refresh. Scrolls report activity to scrollListener, a one-thread poller reports a stop after two
 * idle seconds, and ActiveRecord events are passed to the adapter's updateItem.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.ListCallback;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ChannelAdapter;
import com.selveno.bdbase.fragment.CheckLoginPageFragment;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.entity.ActiveRecord;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.article.presenter.ChannelNameLoader;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.toast.ToastUtil;

/**
 * 栏目具体列表Fragment
 */
public class ChannelListFragment extends CheckLoginPageFragment implements OnRefreshListener {

  /**
   * Id string passed unchanged to loadChannelByName. It stays null if neither saved state nor
   * params supplied it.
   */
  private String channelId;
  private RecyclerView recyclerView;
  private ChannelAdapter adapter;
  private LoadingView loadingView;
  private CustomSmartRefreshLayout refreshLayout;

  private ChannelNameLoader loader;
  private ScheduledExecutorService scheduler;
  private volatile long lastRequestTime;

  public static ChannelListFragment newInstance(Bundle params) {
    ChannelListFragment channelListFragment = new ChannelListFragment();
    channelListFragment.setArguments(params);
    return channelListFragment;
  }

  private void initViews() {
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setEnableLoadMore(false);
    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
    recyclerView.setLayoutManager(layoutManager);

    adapter = new ChannelAdapter(activity);
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(
        new DividerLine(activity,
            getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp15)));

    // Seeding the clock here keeps the first poll, one second in, from measuring the idle gap from
    // 0.
    lastRequestTime = System.currentTimeMillis();
    scheduler = Executors.newScheduledThreadPool(1);
    // Runs refreshIfIdle off the UI thread every second after a one-second delay. onDestroy shuts
    // it down.
    scheduler.scheduleWithFixedDelay(this::refreshIfIdle, 1, 1, TimeUnit.SECONDS);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Every scroll callback resets the idle clock and reports active scrolling.
        lastRequestTime = System.currentTimeMillis();
        if (ChannelListFragment.this.scrollListener != null) {
          ChannelListFragment.this.scrollListener.onScrollStateChanged(true, ChannelListFragment.this);
        }
      }
    });
  }

  /**
   * Example: last scroll at 5000 ms, then polls at 6100, 7100 and 8100 ms give 1100, 2100 and 3100
   * ms. A stop is reported on the second and third poll, and on each later one until a scroll
   * resets the clock.
   */
  private void refreshIfIdle() {
    // 超过2秒没有滚动时通知滚动已停止
    long elapsed = System.currentTimeMillis() - lastRequestTime;
    if (elapsed > 2000) {
      if (scrollListener != null) {
        scrollListener.onScrollStateChanged(false, ChannelListFragment.this);
      }
    }
  }

  @Override
  public void stopRefresh() {
    refreshLayout.finishRefresh();
  }

  @Override
  public void reloadData() {
    loadChannels();
  }

  @Override
  public void onLazyLoad() {
    super.onLazyLoad();
    loadChannels();
  }

  /**
   * The loader and its callback are built once and then reused. Every call, whether from pre-load,
   * lazy load or refresh, sends a new request for channelId.
   */
  public final void loadChannels() {
    if (loader == null) {
      loader = new ChannelNameLoader(activity, this, new ListCallback() {
        @Override
        public void onListLoaded(List list) {
          // The whole list is replaced each time, with no paging.
          adapter.setData(list);
        }

        @Override
        public void error(int code, String msg) {
          ToastUtil.show(msg);
        }

        @Override
        public void finish() {
          refreshLayout.finishRefresh();
          // Hidden only while still visible, so later refreshes leave the view alone.
          if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.hide();
          }
        }
      });
    }
    loader.loadChannelByName(channelId);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void doSubscribeEvent(ActiveRecord activeRecord) {
    // Events can arrive after initParams registers but before initViews creates the adapter, hence the
    // null check.
    if (adapter != null) {
      adapter.updateItem(activeRecord);
    }
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    refresh();
  }

  @Override
  public int getLayout() {
    return R.layout.fragment_channel_list;
  }

  @Override
  public void initParams(Bundle savedInstanceState) {
    super.initParams(savedInstanceState);
    // Saved state takes precedence over the "ids" string in params. A JSON failure only prints a
    // stack trace and leaves channelId unset.
    if (savedInstanceState != null && savedInstanceState.containsKey("channelid")) {
      channelId = savedInstanceState.getString("channelid");
    } else if (params != null) {
      try {
        JSONObject json = new JSONObject(params);
        channelId = json.getString("ids");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void loadData() {
    // Runs the same path as lazy load, including super.onLazyLoad, so both entry points end in
    // loadChannels.
    onLazyLoad();
  }

  @Override
  public void initData() {
    super.initData();
    initViews();
  }

  @Override
  public void initView(View view) {
    refreshLayout = (CustomSmartRefreshLayout) view.findViewById(R.id.channel_refresh);
    recyclerView = (RecyclerView) view.findViewById(R.id.channel_list);
    loadingView = (LoadingView) view.findViewById(R.id.loading);
  }

  @Override
  public void onDestroy() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    // The null check covers a view that never reached initViews.
    if (scheduler != null) {
      scheduler.shutdown();
    }
    super.onDestroy();
  }
}
