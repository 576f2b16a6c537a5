/*
 * Shows a looping horizontal strip of channel tabs above a two-column staggered list of videos for
 * the selected channel. Channels are parsed from the JSON in params during initParams, so channels
 * is ready before initData builds the adapters, and the selected channel id is kept across
 * recreation through the saved state. Clicking a tab, or letting the strip settle on one, updates
 * currentId and currentPosition, redraws the strip and calls refreshData. That call leads to
 * requestVideos, which loads pages through a single ArticleListLoader that is built on first use.
 * A one-thread scheduler and the video list's scroll listener report scrolling and idle states to
 * scrollListener.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoLoadingAdapter;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.view.HorizontalRecyclerView;
import com.selveno.bdbase.fragment.AutoRefreshFragment;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.text.FontTextView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.entity.CancellableRecord;
import app.entity.IdRecord;
import app.entity.ItemRecord;
import app.glide.ImageLoader;
import app.article.presenter.ArticleListLoader;
import app.screen.ScreenUtils;
import app.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AnchorShowFragment extends AutoRefreshFragment implements OnRefreshListener, LoadingRecyclerView.LoadListener {
    /**
     * Page size sent with every request. A page that returns exactly this many items is taken to
     * mean more pages may follow.
     */
    private final int FIRST_MIN_SIZE = 8;
    public HorizontalRecyclerView tabList;
    public LoadingRecyclerView videoList;
    public CustomSmartRefreshLayout refreshLayout;
    public FontTextView emptyView;

    public ChannelTabAdapter tabAdapter;
    public ShortVideoLoadingAdapter videoAdapter;
    public StaggeredGridLayoutManager videoLayoutManager;
    /**
     * Raw list of Channel objects, rebuilt on each loadChannelsFromConfig call. The tab strip
     * indexes it with the adapter position modulo its size.
     */
    public List channels;
    /**
     * Column id of the selected channel. It stays -1 until restored from saved state or defaulted
     * to the first channel, and requestVideos loads nothing while it is not positive.
     */
    public int currentId = -1;
    /**
     * Adapter position of the selected tab in the near-endless strip, not an index into channels.
     * channels.get(currentPosition % channels.size()) gives the channel.
     */
    public int currentPosition = 0;
    public int tabWidth, tabHeightNormal, tabHeightSelected, tabIconSize, tabSpacing, tabCornerRadius;
    public ArticleListLoader dataLoader;
    /**
     * Next page to request. It is reset to 1 on refresh or tab switch and advanced after each full
     * page.
     */
    public int page = 1;
    /**
     * True from the start of a load until the loader's finish callback, so overlapping requests
     * are refused.
     */
    public boolean loading = false;
    /**
     * Column id of the last request sent. finish compares it with currentId to notice a tab switch
     * made while loading.
     */
    private int requestedId = -1;
    public ScheduledExecutorService scheduler;
    /**
     * Written on the main thread by the video list's scroll listener and read on the scheduler
     * thread, hence volatile.
     */
    public volatile long lastScrollTime;

    @Override
    public int getLayout() {
        return R.layout.fragment_anchor_show;
    }

    @Override
    public void initView(View v) {
        tabList = v.findViewById(R.id.anchor_tab);
        videoList = v.findViewById(R.id.anchor_art_list);
        refreshLayout = v.findViewById(R.id.anchor_art_refresh);
        emptyView = v.findViewById(R.id.no_data);

        // Three tabs share the screen width minus 60dp. For example, a 1080px screen at density 3
        // gives (1080 - 180) / 3 = 300px per tab and a 300 - 42 = 258px icon.
        tabWidth = (ScreenUtils.getScreenWidth(activity) - ScreenUtils.dpToPx(activity, 60.0f)) / 3;
        tabIconSize = tabWidth - ScreenUtils.dpToPx(activity, 14.0f);
        // The larger 96dp/150dp pair is used only when the screen width in dp reaches 1080.
        // Otherwise the collapsed tab bottom is 32dp and the selected one is 50dp.
        tabHeightNormal = ScreenUtils.dpToPx(activity, ScreenUtils.pxToDp(activity, ScreenUtils.getScreenWidth(activity)) >= 1080 ? 96.0f : 32.0f);
        tabHeightSelected = ScreenUtils.dpToPx(activity, ScreenUtils.pxToDp(activity, ScreenUtils.getScreenWidth(activity)) >= 1080 ? 150.0f : 50.0f);
        tabSpacing = ScreenUtils.dpToPx(activity, 12.0f);
        if (tabBackgroundEnabled) {
            tabList.setBackgroundResource(R.drawable.anchor_tab_bg);
        } else {
            tabList.setBackgroundResource(com.selveno.tools.R.color.trans_0);
        }

        tabCornerRadius = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // The saved id is read before loadChannelsFromConfig, so it wins over that method's
        // first-channel default.
        if (savedInstanceState != null) {
            currentId = savedInstanceState.getInt("currentId", -1);
        }
        // The isRegistered check keeps a repeated initParams call from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadChannelsFromConfig();
    }

    @Override
    public void initData() {
        super.initData();
        page = 1;
        tabAdapter = new ChannelTabAdapter();
        tabList.setAdapter(tabAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        manager.setInitialPrefetchItemCount(0);
        tabList.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
        // PagerSnapHelper snaps the strip so that a tab sits at its center when scrolling ends.
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(tabList);
        tabList.setLayoutManager(manager);
        tabList.addItemDecoration(new HoriSpaceItemDecoration(12));
        // With no channels the adapter reports zero items, so no start position is set.
        if (!channels.isEmpty()) {
            // 从中间位置开始，使标签可以向两边循环滚动
            currentPosition = 1073741823 / channels.size() * channels.size();
            // The start is a multiple of channels.size(), so it maps to channel 0: with 4 channels
            // it is 1073741823 / 4 * 4 = 1073741820. The loop adds the index of currentId, and if
            // no channel matches, the strip starts on channel 0.
            for (int i = 0; i < channels.size(); i++) {
                if (((Channel) channels.get(i)).getColumnId() == currentId) {
                    currentPosition += i;
                    break;
                }
            }
            // The offset places the selected tab one tab width plus 24dp from the strip's start
            // edge.
            manager.scrollToPositionWithOffset(currentPosition, tabWidth + ScreenUtils.dpToPx(activity, 24.0f));
        }
        tabList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a settled strip with attached children picks a new channel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getChildCount() > 0) {
                    try {
                        // The selected tab is the midpoint of the first and last attached adapter
                        // positions, summed as long so large positions cannot overflow int. For
                        // example, children 1073741822 to 1073741824 give 1073741823.
                        int currentPos = (int) (((long) ((RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams()).getAbsoluteAdapterPosition() + ((RecyclerView.LayoutParams) recyclerView.getChildAt(recyclerView.getChildCount() - 1).getLayoutParams()).getAbsoluteAdapterPosition()) / 2L);
                        // Settling on the tab already selected, as after a click that scrolled
                        // there, triggers no second reload.
                        if (currentPosition == currentPos) {
                            return;
                        }
                        currentPosition = currentPos;
                        currentId = ((Channel) channels.get(currentPosition % channels.size())).getColumnId();
                        tabAdapter.notifyDataSetChanged();
                        refreshData();
                    } catch (Exception e) {
                        Log.e(TAG, "onScrollStateChanged: ", e);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                int childCount = rv.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View child = rv.getChildAt(index);
                    int childLeft = child.getLeft();
                    int startLeft = ScreenUtils.dpToPx(activity, 18.0f); // 开始位置
                    int fullShrinkScrollOffset = tabWidth + tabSpacing; //完全缩小时的滑动距离，注意！！！这是一个基准值，固定不变的值
                    int endLeft = startLeft + fullShrinkScrollOffset;  // 缩小时的左边位置
                    //1.0的时候是正常尺寸，0.0的时候是缩小的尺寸。因为left值的变化是渐变的，所以我们根据这个实时的left值，就能算出当前view的百分之多少是需要缩小
                    float percent = Math.abs(childLeft - endLeft) * 1.0f / Math.abs(startLeft - endLeft);
                    // Example with startLeft 54px and a 336px offset, so endLeft is 390. A child
                    // at left 222 gives |222 - 390| / 336 = 0.5 and gets a height halfway between
                    // normal and selected. A child at 390 gets the full selected height, and one
                    // left of 54 or right of 726 clamps to normal.
                    if (percent > 1) {
                        percent = 1;
                    }
                    // The height is written into the child's existing layout params and
                    // requestLayout applies it. This runs for every attached child on every scroll
                    // step.
                    child.findViewById(R.id.bottom_container).getLayoutParams().height = (int) (tabHeightNormal + (1 - percent) * (tabHeightSelected - tabHeightNormal));
                    child.findViewById(R.id.bottom_container).requestLayout();
                }
            }
        });
        videoAdapter = new ShortVideoLoadingAdapter(activity);
        // Videos are shown in two vertical staggered columns.
        videoLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videoList.setup(videoLayoutManager, videoAdapter);
        videoList.setLoadListener(this);
        refreshLayout.setOnRefreshListener(this);

        if (!channels.isEmpty()) {
            // Without a chosen id, currentId falls back to the first channel.
            if (currentId < 0) {
                currentId = ((Channel) channels.get(0)).getColumnId();
            }
            // The first page for the selected channel loads right away, without the refresh
            // animation.
            requestVideos();
        }
        // Starting the idle clock here keeps the scheduler from reporting idle before two seconds
        // have passed.
        lastScrollTime = System.currentTimeMillis();
        AnchorShowFragment _this = this;
        scheduler = Executors.newScheduledThreadPool(1);
        // Runs every second on the pool's own thread, not the main thread. So onScrollStateChanged(false,
        // ...) is delivered off the main thread, while the scroll listener below calls it on the
        // main thread.
        scheduler.scheduleWithFixedDelay(() -> {
            _this.checkAndRefresh();
        }, 1L, 1L, TimeUnit.SECONDS);
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step stamps the time that checkAndRefresh measures idleness from,
                // and reports scrolling as true.
                lastScrollTime = System.currentTimeMillis();
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(true, AnchorShowFragment.this);
                }
            }
        });
    }

    /**
     * Every tick that finds more than 2000ms since the last scroll stamp reports false. So while
     * the list stays idle, the report repeats about once a second rather than once.
     */
    private void checkAndRefresh() {
        long current = System.currentTimeMillis();
        if (current - lastScrollTime > 2000) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(false, this);
            }
        }
    }

    public static AnchorShowFragment newInstance(Bundle args) {
        AnchorShowFragment fragment = new AnchorShowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in initParams, so the same channel is selected after recreation.
        outState.putInt("currentId", currentId);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void autoRefresh() {
        // If a pull refresh is already running, it is ended and refreshData asks for a new one.
        // Otherwise the layout's own refresh animation leads to onRefresh.
        super.autoRefresh();
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
                refreshData();
            } else {
                refreshLayout.autoRefresh();
            }
        }
    }

    public final void loadChannelsFromConfig() {
        // The list is replaced, not appended to. Each entry of the list array needs id, icon and
        // name, and any JSON error stops parsing while keeping the channels read before it.
        channels = new ArrayList<>();
        try {
            JSONObject config = new JSONObject(params);
            JSONArray list = config.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject record = list.getJSONObject(i);
                Channel channel = new Channel();
                channel.setColumnId(record.getInt("id"));
                channel.setIcon(record.getString("icon"));
                channel.setColumnName(record.getString("name"));
                channels.add(channel);
            }
        } catch (Exception e) {
            Log.e(TAG, "parseConfig: ", e);
        }
        // Defaults to the first channel only when no id was restored.
        if (currentId < 0 && !channels.isEmpty()) {
            currentId = ((Channel) channels.get(0)).getColumnId();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCommentSuccessEvent(IdRecord commentRecord) {
        // The null check covers events that arrive while the video adapter does not exist yet.
        if (videoAdapter != null) {
            videoAdapter.onCommentSuccess(commentRecord);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doApproveSuccessEvent(ItemRecord approveRecord) {
        if (videoAdapter != null) {
            videoAdapter.onApproveSuccess(approveRecord);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCollectSuccessEvent(CancellableRecord collectionRecord) {
        if (videoAdapter != null) {
            videoAdapter.onCollectSuccess(collectionRecord);
        }
    }

    @Override
    public boolean onLoadMore() {
        // Returns false only while a load is in flight. In every other case, even with no valid
        // channel, it returns true.
        return requestVideos();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refresher) {
        // Pull-to-refresh restarts at page 1 and re-enables load-more before loading.
        page = 1;
        videoList.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        requestVideos();
    }

    public final void refreshData() {
        videoList.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        // autoRefresh returns false when the layout does not start a refresh, and then page 1 is
        // loaded directly. Otherwise the started refresh reaches onRefresh, which does the same.
        if (!refreshLayout.autoRefresh()) {
            page = 1;
            requestVideos();
        }
    }

    public final boolean requestVideos() {
        // Nothing loads without an activity or a positive channel id, yet true is still returned.
        if (activity != null && currentId > 0) {
            if (loading) {
                return false;
            }
            loading = true;
            // One loader and callback are built once and reused. The callback reads currentId and
            // page when a response arrives, not when the request was made.
            if (dataLoader == null) {
                dataLoader = new ArticleListLoader(activity, new ArticleListLoader.ArticleListCallback() {
                    @Override
                    public void onResult(List response, boolean isRefresh, int columnId, long typeId) {
                        // Responses for a channel other than the current one are dropped, so a
                        // late reply after a tab switch cannot overwrite the list.
                        if (columnId == currentId) {
                            if (response == null) {
                                response = new ArrayList<>();
                            }
                            if (videoAdapter != null) {
                                // A refresh replaces the list and restarts at page 1. For example,
                                // a full refresh of 8 items leaves page at 2 for the next
                                // load-more.
                                if (isRefresh) {
                                    videoAdapter.setData(response);
                                    page = 1;
                                } else {
                                    videoAdapter.addData(response);
                                }
                                // Only a page of exactly FIRST_MIN_SIZE keeps load-more open.
                                // Seven items, or none, end it.
                                if (response.size() == FIRST_MIN_SIZE) {
                                    page++;
                                    videoList.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                                } else {
                                    videoList.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                                }
                                if (emptyView != null) {
                                    emptyView.setVisibility(videoAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void error(int code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void finish() {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                        loading = false;
                        // If the tab changed while this request ran, the loading flag refused the
                        // new tab's request. So page 1 of the new channel is requested here
                        // instead.
                        if (requestedId != currentId) {
                            page = 1;
                            // Posted: the loader drops calls made before finish returns.
                            videoList.post(() -> requestVideos());
                        }
                    }
                });
            }
            // Recorded before sending so finish can compare it with currentId.
            requestedId = currentId;
            dataLoader.loadPage(page, FIRST_MIN_SIZE, currentId);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Shutting the scheduler down stops the one-second idle checks that would otherwise keep
        // calling into this fragment.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataLoader != null) {
            // Clears the loader's requesting flag each time the fragment resumes.
            dataLoader.setRequesting(false);
        }
    }

    public class ChannelTabAdapter extends RecyclerView.Adapter<ChannelTabViewHolder> {
        public void bindTab(@NonNull ChannelTabViewHolder holder, int position) {
            // Adapter positions wrap onto channels by modulo, so position 1073741821 with 4
            // channels shows channel 1.
            Channel channel = (Channel) channels.get(position % channels.size());
            holder.container.getLayoutParams().width = tabWidth;
            holder.iconContainer.getLayoutParams().width = tabIconSize;
            holder.iconContainer.getLayoutParams().height = tabIconSize;
            holder.nameView.setText(channel.getColumnName());
            ImageLoader.loadRounded(activity, channel.getIcon(),
                    holder.iconView,
                    com.selveno.bdviews.R.drawable.pic_loading_r4,
                    tabCornerRadius);
            // Only the exact currentPosition is drawn as selected, not other copies of the same
            // channel further along the strip.
            boolean isSelected = currentPosition == position;
            if (isSelected) {
                holder.bottomContainer.getLayoutParams().height = tabHeightSelected;
            } else {
                holder.bottomContainer.getLayoutParams().height = tabHeightNormal;
            }
            holder.itemView.setSelected(isSelected);
            // currentId is set before the same-position check. Clicking the tab already selected
            // changes nothing else and loads nothing.
            holder.itemView.setOnClickListener((view) -> {
                currentId = channel.getColumnId();
                int lastPosition = currentPosition;
                currentPosition = holder.getAbsoluteAdapterPosition();
                if (lastPosition == currentPosition) {
                    return;
                }
                notifyDataSetChanged();
                // 需要算距离的偏移
                tabList.smoothScrollBy((currentPosition - lastPosition) * (tabWidth + tabSpacing), 0);
                refreshData();
            });
        }

        @NonNull
        @Override
        public ChannelTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_tab_item, parent, false);
            return new ChannelTabViewHolder(view);
        }

        // 有数据时返回最大值，实现标签循环滚动
        @Override
        public int getItemCount() {
            // An empty or missing channel list gives no items, which keeps bindTab's modulo from
            // dividing by zero.
            if (channels == null || channels.isEmpty()) {
                return 0;
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelTabViewHolder holder, int position) {
            this.bindTab(holder, position);
        }
    }

    /**
     * Looks up the tab item's views once per holder. bottomContainer is also the view the strip's
     * scroll listener resizes by id.
     */
    public static class ChannelTabViewHolder extends RecyclerView.ViewHolder {
        public BaseImageView iconView, fireIcon;
        public FontTextView nameView;
        public LinearLayout container, bottomContainer;
        public RelativeLayout iconContainer;

        public ChannelTabViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.channel_tab_icon);
            fireIcon = itemView.findViewById(R.id.channel_tab_fire);
            nameView = itemView.findViewById(R.id.channel_tab_name);
            container = itemView.findViewById(R.id.channel_tab_container);
            iconContainer = itemView.findViewById(R.id.channel_tab_icon_container);
            bottomContainer = itemView.findViewById(R.id.bottom_container);
        }
    }
}
