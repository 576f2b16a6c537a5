/*
 * Shows a two-column grid of channels whose ids and covers come from the "channels" array in the
 * JSON params. initParams parses that array into a ChannelOrderParam. Once the view is ready, cell
 * sizes are computed and the inner ChannelOrderAdapter is attached. ChannelOrderLoader is then
 * asked for the channel list, which its callback stores in channels for the adapter to render.
 * Tapping a cell opens the article list for that channel's column id. Scrolls report activity to
 * scrollListener, and a one-second poller reports a stop after two idle seconds.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import callbacks.ListCallback;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArticleListActivity;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.entity.ChannelOrderItem;
import com.selveno.bdarticles.entity.ChannelOrderParam;
import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.text.FontTextView;

import app.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.json.JSONArray;
import org.json.JSONObject;

import app.article.presenter.ChannelOrderLoader;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.toast.ToastUtil;

import app.util.DisplayUtils;

/**
 * 栏目网格Fragment
 */
public class ChannelOrderFragment extends PageFragment implements OnRefreshListener {

  private RecyclerView recyclerView;
  private CustomSmartRefreshLayout refreshLayout;
  private ChannelOrderParam orderParam;
  /**
   * Shared with ChannelOrderAdapter. It is null until the first load, which getItemCount treats as
   * empty, and each successful load replaces it wholesale.
   */
  private List<Channel> channels;
  private ChannelOrderAdapter adapter;
  private ChannelOrderLoader loader;
  private ScheduledExecutorService scheduler;
  private volatile long lastRequestTime;
  /**
   * Cell image size in pixels. initData computes it before creating the adapter, and every bind
   * reads it.
   */
  private int itemWidth;
  private int itemHeight;

  public static ChannelOrderFragment newInstance(Bundle params) {
    ChannelOrderFragment pageFragment = new ChannelOrderFragment();
    pageFragment.setArguments(params);
    return pageFragment;
  }

  /**
   * Any exception stops the loop and is printed, and the items parsed before it are kept.
   * orderParam is set either way, so the null check in loadChannels matters only if initParams never
   * ran.
   */
  private void parseChannels() {
    orderParam = new ChannelOrderParam();
    ArrayList<ChannelOrderItem> order = new ArrayList<>();
    try {
      JSONObject json = new JSONObject(params);
      JSONArray array = json.getJSONArray("channels");
      for (int i = 0; i < array.length(); i++) {
        JSONObject aObj = array.getJSONObject(i);
        ChannelOrderItem channelOrderItem = new ChannelOrderItem();
        // Each entry needs an int "channelId" and a string "cover". A missing key throws, and
        // parsing ends at that entry.
        channelOrderItem.setChannelId(aObj.getInt("channelId"));
        channelOrderItem.setCover(aObj.getString("cover"));
        order.add(channelOrderItem);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    orderParam.setChannels(order);
  }

  private void loadChannels() {
    // With nothing to request, it only calls refreshLayout.finishRefresh() and returns.
    if (orderParam == null) {
      refreshLayout.finishRefresh();
      return;
    }
    if (loader == null) {
      // Created once and reused for every refresh, so the callback below is registered a single
      // time.
      loader = new ChannelOrderLoader(activity, this, new ListCallback() {
        @Override
        public void onListLoaded(List list) {
          // The adapter reads channels directly and holds no copy, so the whole grid must be
          // redrawn after the swap.
          channels = list;
          adapter.notifyDataSetChanged();
        }

        @Override
        public void error(int code, String msg) {
          ToastUtil.show(msg);
        }

        @Override
        public void finish() {
          refreshLayout.finishRefresh();
        }
      });
    }
    loader.loadOrder(orderParam);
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
  public void onRefresh(RefreshLayout refreshLayout) {
    refresh();
  }

  @Override
  public int getLayout() {
    return R.layout.fragment_channel_order;
  }

  @Override
  public void initParams(Bundle savedInstanceState) {
    super.initParams(savedInstanceState);
    parseChannels();
  }

  @Override
  public void loadData() {

  }

  @Override
  public void initData() {
    super.initData();
    // Two columns share the screen width minus 45 dp, and the height keeps a 330:480 ratio.
    // Example: a 1080 px screen at 3x density gives (1080 - 135) / 2 = 472 px wide and 472 * 480 /
    // 330 = 686 px tall. Multiplying before dividing keeps integer division from cutting the ratio
    // to 1.
    int aWidth = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 45.0F)) / 2;
    itemWidth = aWidth;
    int aHeight = aWidth * 480 / 330;
    itemHeight = aHeight;
    adapter = new ChannelOrderAdapter();
    recyclerView.setLayoutManager(
        new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    recyclerView.setAdapter(adapter);
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setEnableLoadMore(false);

    // The first load starts here, after the adapter is attached, because loadData does nothing in
    // this fragment.
    loadChannels();

    // Seeded before scheduling so the first poll does not measure from 0.
    lastRequestTime = System.currentTimeMillis();
    scheduler = Executors.newScheduledThreadPool(1);
    // Same check as refreshIfIdle in the other lists. It runs on the scheduler thread every second
    // after one second, and reports a stop once more than 2000 ms have passed since the last
    // scroll.
    scheduler.scheduleWithFixedDelay(new Runnable() {
      @Override
      public void run() {
        // 超过2秒没有滚动时通知滚动已停止
        long elapsed = System.currentTimeMillis() - lastRequestTime;
        if (elapsed > 2000) {
          if (scrollListener != null) {
            scrollListener.onScrollStateChanged(false, ChannelOrderFragment.this);
          }
        }
      }
    }, 1, 1, TimeUnit.SECONDS);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        lastRequestTime = System.currentTimeMillis();
        if (scrollListener != null) {
          scrollListener.onScrollStateChanged(true, ChannelOrderFragment.this);
        }
      }
    });
  }

  @Override
  public void initView(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.channel_list);
    refreshLayout = (CustomSmartRefreshLayout) view.findViewById(R.id.refresh_layout);
  }

  /**
   * A non-static inner class, so it reads channels, itemWidth, itemHeight and activity straight
   * from the fragment.
   */
  public class ChannelOrderAdapter extends RecyclerView.Adapter<ChannelOrderViewHolder> {

    @Override
    public ChannelOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.channel_order_item, parent, false);
      return new ChannelOrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelOrderViewHolder holder, int position) {
      bindItem(holder, position);
    }

    public void bindItem(ChannelOrderViewHolder holder, int position) {
      // position is below getItemCount, which is 0 while channels is null, so channels is non-null
      // here.
      final Channel channel = channels.get(position);
      // A fixed size is set on every bind so recycled cells all match the computed width and
      // height.
      LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemWidth, itemHeight);
      holder.cover.setLayoutParams(param);
      holder.title.setText(channel.getColumnName());
      // pic_loading serves as both the placeholder and the error image.
      ImageLoader.loadErrorPlaceholder(activity, channel.getIcon(), holder.cover,
          com.selveno.bdviews.R.mipmap.pic_loading,
          com.selveno.bdviews.R.mipmap.pic_loading);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Opens by column id rather than a channelId from params. channel is final, so the
          // listener keeps this row's item.
          ArticleListActivity.start(activity, channel.getColumnId());
        }
      });
    }

    @Override
    public int getItemCount() {
      return channels == null ? 0 : channels.size();
    }
  }

  public static class ChannelOrderViewHolder extends RecyclerView.ViewHolder {

    public ImageView cover;
    public FontTextView title;

    /**
     * Looks up the cover and title views once per inflated cell, so binds skip repeated
     * findViewById calls.
     */
    public ChannelOrderViewHolder(@NonNull View itemView) {
      super(itemView);
      cover = (ImageView) itemView.findViewById(R.id.cover);
      title = (FontTextView) itemView.findViewById(R.id.title);
    }
  }

  @Override
  public void onDestroy() {
    // Only the scroll poller needs stopping, since this fragment never registers with EventBus.
    if (scheduler != null) {
      scheduler.shutdown();
    }
    super.onDestroy();
  }
}
