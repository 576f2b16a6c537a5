/*
 * Shows an activity's featured live stream in a muted inline player, above a collapsible schedule
 * list and a paged replay list, all reloaded together by pull-to-refresh. initData sets up the
 * player, both lists and a once-a-second scroll-idle check, then reloadAll starts three
 * independent presenter loads. The detail callback passes the fetched HDLive to playLive, which
 * chooses a live or replay source from its status. Tapping the player panel opens a full-screen,
 * operation, vertical-operation or link page, and their results either reattach the player or
 * store a resume position in playPosition. Playback only starts while the fragment is resumed, in
 * main and not play-blocked, and it stops on pause or on leaving main.
 */
package com.selveno.bdlive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;

import callbacks.JsonCallback;
import callbacks.ListCallback;
import live.LiveConfig;
import app.luck.ContentItem;
import listener.VideoStatusListener;
import media.CustomMediaPlayer;
import player.PlayerManager;
import app.live.HDLivePresenter;
import app.live.HListPresenter;
import app.live.ScheduleListPresenter;
import app.toast.ToastUtil;
import app.stream.TrackHelper;
import state.AppState;

import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.FullPlayerActivity;
import com.selveno.bdlive.activity.LiveLinkActivity;
import com.selveno.bdlive.activity.OperationLiveActivity;
import com.selveno.bdlive.activity.OperationLiveVerticalActivity;
import com.selveno.bdlive.activity.OperationLiveVerticalActivity2;
import com.selveno.bdlive.adapter.PreviewAdapter;
import com.selveno.bdlive.adapter.ReviewAdapter;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.view.ActivityLivePanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.list.NoScrollListview;
import com.selveno.bdviews.others.NestedScrollLayout;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动的轮播列表
 */
public class ActivityLiveNoTypeFragment extends PageFragment implements View.OnClickListener, LoadingRecyclerView.LoadListener, OnRefreshListener {
    public ContentItem         liveItem;                   // 页面进入参数
    public VideoView           videoView;                 // 轮播播放器
    public BaseImageView       playerTag;             // 轮播播放器上的图标
    public NoScrollListview previewList;               // 直播预告列表
    public ImageView           previewArrow;            // 预告列表收起、展开
    public LoadingRecyclerView reviewList;           // 直播回看列表
    public RelativeLayout      previewContainer;             // 预告列表相关控件
    public CustomSmartRefreshLayout refreshLayout;         // 主刷新布局
    public ElementCommonTitle  reviewTitle;                  // 回看列表标题
    public NestedScrollLayout  scrollLayout;             // 嵌套滚动布局
    /**
     * Key for every PlayerManager call in this class; it is built in initParams and passed to
     * the full-screen page so both use the same player.
     */
    public String              playerName;                         // 实例的tag
    public ActivityLivePanel   livePanel;                      // 播放器控制面板
    public HDLive              currentLive;                               // 当前置顶直播
    public HDLivePresenter     livePresenter;                      // 置顶直播的presenter，获取直播详情
    public HListPresenter      reviewPresenter;                       // 直播回看列表presenter
    public ScheduleListPresenter previewPresenter;                      // 直播预告列表presenter
    /**
     * Next replay page to request; it starts at 1 and only advances after a non-empty result.
     */
    public int                 page = 1;                        // 当前直播回看页码
    public final int           pageSize = 10;                      // 每页直播回看显示条数
    /**
     * Set before a replay request and cleared in its finish callback, so that only one page load
     * runs at a time.
     */
    public boolean             loadingReviews = false;                  // 是否正在加载回看列表
    private boolean            reloadPending = false;
    public PreviewAdapter      previewAdapter;               // 预告列表适配器
    public ReviewAdapter       reviewAdapter;                // 回看列表适配器
    /**
     * Single-threaded scheduler that runs checkScrollIdle every second until onDestroy shuts it
     * down.
     */
    public ScheduledExecutorService scheduler;                // 定时检查滚动状态
    /**
     * Millisecond timestamp of the last scroll, compared against the current time in
     * checkScrollIdle.
     */
    public volatile long       lastScrollTime;
    /**
     * Animated tag shown for status 1; it is loaded once in initData and released in onDestroy.
     */
    public APNGDrawable        livingDrawable;
    /**
     * While true, onPause pauses but does not stop the shared player, so the full-screen page can
     * keep using it.
     */
    public boolean             inFullScreen = false;      // 是否进入了全屏播放页
    /**
     * Start position handed to videoView.play; returning pages overwrite it only when they report
     * a positive "time".
     */
    public long                playPosition;                 // 播放进度
    /**
     * Compared with null to choose which TrackHelper call runs on start and pause; clearStatId
     * reports it and resets it.
     */
    public String              statId;               // 统计用的唯一标识符

    @Override
    public void initListener() {
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // The timestamp suffix gives each instance its own player key, even when two instances
        // share the same TAG.
        playerName = TAG+System.currentTimeMillis();
        // When params is null, liveItem stays null, so loadLiveDetail skips the request and
        // reloadAll leaves the panel text alone.
        if(params != null) {
            // 解析页面进入参数
            liveItem = new ContentItem();
            // Every key is optional; a parse failure keeps any fields already set, and liveItem is
            // still non-null.
            try {
                JSONObject json = new JSONObject(params);
                if(json.has("title")) {
                    liveItem.setTitle(json.getString("title"));
                }
                if(json.has("cover")) {
                    liveItem.setCover(json.getString("cover"));
                }
                if(json.has("id")) {
                    liveItem.setId(json.getString("id"));
                }
            }catch (JSONException e){

            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_activity_live_no_type;
    }

    @Override
    public void initData() {
        super.initData();
        // Decoded once here and reused each time playLive shows a status-1 stream.
        livingDrawable = APNGDrawable.fromAsset(activity, "living.png");
        page = 1;

        // 初始化播放器
        initPlayer();
        // 填充预告表
        previewAdapter = new PreviewAdapter(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        previewList.setLayoutManager(manager);
        previewList.setAdapter(previewAdapter);
        // Both lists use the same divider spacing, taken from the commonMargin integer resource.
        previewList.addItemDecoration(new DividerLine(activity, getResources().getInteger(R.integer.commonMargin)));

        reviewAdapter = new ReviewAdapter(activity);
        LinearLayoutManager reviewManager = new LinearLayoutManager(activity);
        reviewList.setup(reviewManager, reviewAdapter);
        reviewList.addItemDecoration(new DividerLine(activity, getResources().getInteger(R.integer.commonMargin)));
        // Load-more requests from the replay list come back through onLoadMore, which calls
        // loadReviews.
        reviewList.setLoadListener(this);
        // Starts the idle clock now; the first check after 1 s sees less than 2000 ms, so the
        // first idle notice comes at the third check or later.
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // Fixed 1 s delay between runs, on the scheduler thread. An idle notice therefore arrives
        // 2 to 3 s after the last scroll and repeats every second while the view stays still.
        scheduler.scheduleWithFixedDelay(() -> checkScrollIdle(), 1, 1, TimeUnit.SECONDS);
        // 滚动时记录时间并通知
        scrollLayout.setListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));

        previewArrow.setOnClickListener(this);
        // A pull-to-refresh ends in onRefresh.
        refreshLayout.setOnRefreshListener(this);

        // 通知加载数据
        reloadAll();
    }

    private void initPlayer() {
        // 默认静音
        PlayerManager.getInstance(playerName).setOnOrientationChangeListener(null);
        // The inline player always starts muted.
        PlayerManager.getInstance(playerName).setMute(true);
        // Ties the statistics session to player events: complete and error end it, start opens or
        // tags it, and pause reports it.
        PlayerManager.getInstance(playerName).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void complete() {
                // Playback finished, so the current statistics session is reported and dropped.
                clearStatId();
            }

            @Override
            public void pause() {
                // 暂停时通知统计
                if(statId != null) {
                    TrackHelper.setTrackChannel(statId);
                }
            }

            @Override
            public void start() {
                // 播放时通知统计
                if(statId == null) {
                    // With no session yet, TrackHelper is asked for a live track key for
                    // currentLive, using the "home_pg" page value.
                    statId = TrackHelper.getLiveTrackKey(activity, currentLive, "\u2fb8\u2eda", "home_pg");
                }else{
                    TrackHelper.setTrackTag(statId);
                }
            }
        });
        // Player errors end the statistics session in the same way that completion does.
        PlayerManager.getInstance(playerName).setErrorListener(() -> {
            clearStatId();
        });
        videoView.setName(playerName);
        // Rounds the player corners by the dp12 dimension.
        videoView.setCornerRadius(getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12));

        // 添加控制面板
        livePanel = new ActivityLivePanel(activity, playerName);
        livePanel.setOnClickListener(this);
        // The panel's screen button opens the full-screen page.
        livePanel.setScreenInterface(() -> openFullPlayer());
        videoView.setControlPanel(livePanel);
        // Binds the shared player to this view. onFullPlayerResult repeats this call, because the
        // full-screen page used the same player key.
        PlayerManager.getInstance(playerName).attach(videoView);
    }

    /**
     * 从全屏播放页面返回
     */
    private void onFullPlayerResult(androidx.activity.result.ActivityResult result) {
        // Clearing the flag first lets the next onPause stop playback as usual.
        inFullScreen = false;
        // 还原播放器
        PlayerManager.getInstance(playerName).attach(videoView);
        // Resets the panel after the player comes back from the full-screen page.
        livePanel.reset();
    }

    /**
     * 进入全屏播放
     */
    private void openFullPlayer() {
        // Nothing can be shown full screen before the detail has loaded.
        if(currentLive == null) {
            return;
        }
        inFullScreen = true;
        // A null direction is sent as 0.
        launchForResult(FullPlayerActivity.createIntent(activity, playerName, currentLive.getDirection() == null ? 0 : currentLive.getDirection()), result -> onFullPlayerResult(result));
    }

    /**
     * 每隔1秒检查一次滚动状态
     */
    private void checkScrollIdle() {
        // 停止滚动超过2秒后通知
        if(System.currentTimeMillis() - lastScrollTime > 2000) {
            // scrollListener comes from the base class; when it is null, neither the idle check
            // nor the scroll handler sends anything.
            if(scrollListener != null) {
                scrollListener.onScrollStateChanged(false, ActivityLiveNoTypeFragment.this);
            }
        }
    }

    /**
     * 当嵌套控件滚动时记录时间并通知
     */
    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Each scroll event resets the idle clock, then reports that scrolling is happening.
        lastScrollTime = System.currentTimeMillis();
        if(scrollListener != null) {
            scrollListener.onScrollStateChanged(true, ActivityLiveNoTypeFragment.this);
        }
    }

    /**
     * 从运营直播中返回
     * @param result
     */
    private void onOperationResult(androidx.activity.result.ActivityResult result) {
        // Only RESULT_OK with a positive "time" changes playPosition; any other result keeps the
        // previous value.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if(intent != null) {
                long position = intent.getLongExtra("time", 0);
                if (position > 0) {
                    // The returned time is multiplied by 1000. For example, 90 becomes 90000,
                    // which undoes the division in openOperationLive.
                    playPosition = position * 1000;
                }
            }
        }
    }

    /**
     * 从直播连麦中返回，记录当前直播的播放进度
     */
    private void onLinkResult(androidx.activity.result.ActivityResult result) {
        if(result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if(intent != null) {
                long position = intent.getLongExtra("time", 0);
                if(position > 0) {
                    // Stored unscaled, matching openLiveLink, which passes the position without
                    // dividing it.
                    playPosition = position;
                }
            }
        }
    }

    /**
     * 从竖屏直播运营页面返回，记录当前直播的播放进度
     * @param result
     */
    private void onVerticalOperationResult(androidx.activity.result.ActivityResult result) {
        if(result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if(intent != null) {
                long position = intent.getLongExtra("time", 0);
                if(position > 0) {
                    // Multiplied by 1000, undoing the division done in openVerticalOperation.
                    playPosition = position*1000;
                }
            }
        }
    }

    /**
     * 构造轮播页面
     * @param arg    需要传递的参数
     * @return
     */
    public static ActivityLiveNoTypeFragment newInstance(Bundle arg) {
        ActivityLiveNoTypeFragment fragment = new ActivityLiveNoTypeFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * 打开运营直播页面
     */
    private void openOperationLive() {
        // The current position is divided by 1000 before it is passed; onOperationResult scales
        // the returned value back up.
        Intent intent = OperationLiveActivity.createLiveIntent(activity, currentLive, PlayerManager.getInstance(playerName).getCurrentPositionWhenPlaying()/1000);
        launchForResult(intent, result -> onOperationResult(result));
    }

    /**
     * 打开连麦页面
     */
    private void openLiveLink() {
        // currentLive is non-null here, because onClick checks it before calling this method.
        Intent intent = LiveLinkActivity.createIntent(activity, currentLive.getId(), currentLive.getName(), PlayerManager.getInstance(playerName).getCurrentPositionWhenPlaying());
        launchForResult(intent, result -> onLinkResult(result));
    }

    /**
     * 打开竖屏运营直播页面
     */
    private void openVerticalOperation() {
        // A type of 3 picks OperationLiveVerticalActivity2; every other value picks
        // OperationLiveVerticalActivity.
        int liveType = LiveConfig.getInstance().getActivityLiveType();
        Intent intent = null;
        if(liveType == 3) {
            intent = OperationLiveVerticalActivity2.createLiveIntent(activity, currentLive, PlayerManager.getInstance(playerName).getCurrentPositionWhenPlaying()/1000);
        }else {
            intent = OperationLiveVerticalActivity.createLiveIntent(activity, currentLive, PlayerManager.getInstance(playerName).getCurrentPositionWhenPlaying()/1000);
        }
        launchForResult(intent, result -> onVerticalOperationResult(result));
    }

    /**
     * 获取关联直播详情
     */
    private void loadLiveDetail() {
        // With no entry parameters there is no id to request, so only refreshLayout.finishRefresh() runs, the
        // same call the finish callback makes.
        if(liveItem == null) {
            refreshLayout.finishRefresh();
            return;
        }
        // The presenter and its callback are created once and reused by every later reload.
        if(livePresenter == null) {
            livePresenter = new HDLivePresenter(activity, this, new JsonCallback() {
                @Override
                public void onObject(Object item) {
                    HDLive live = (HDLive)item;
                    if(live != null) {
                        // Only statuses 1 and 3 are tracked, which are the same two that playLive
                        // plays.
                        if(live.getStatus() == 1 || live.getStatus() == 3) {
                            TrackHelper.trackLiveEvent(activity, live, pageName);
                        }
                    }
                    // Runs even for a null result; playLive then stops the player and keeps the
                    // previous currentLive.
                    playLive(live);
                }

                @Override
                public void error(int code, String message) {

                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                    refreshLayout.requestFocus();
                }
            });
        }
        // Requests the detail by the id parsed from the entry parameters.
        livePresenter.loadActivity(liveItem.getId());
    }

    /**
     * 加载预告列表
     */
    private void loadPreviews() {
        if(previewPresenter == null) {
            previewPresenter = new ScheduleListPresenter(activity, this, new ListCallback() {

                @Override
                public void onListLoaded(List list) {
                    // A null list leaves the old adapter data and visibility as they were.
                    if(list == null) {
                        return;
                    }
                    previewAdapter.setData(list);
                    int count = list.size();
                    // An empty list hides the whole section. One item shows it without the arrow,
                    // since there is nothing to expand. Two or more items show the arrow.
                    if(count == 0) {
                        previewContainer.setVisibility(View.GONE);
                    }else{
                        previewContainer.setVisibility(View.VISIBLE);
                        if(count == 1) {
                            previewArrow.setVisibility(View.GONE);
                        }else{
                            previewArrow.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                    // Gives focus back to the player after loading, as initView does.
                    videoView.setFocusable(true);
                    videoView.setFocusableInTouchMode(true);
                    videoView.requestFocus();
                }
            });
        }
        // The schedule request always passes null and always replaces the adapter data.
        previewPresenter.loadSchedules(null);
    }
    /**
     * 加载直播回看列表
     */
    private boolean loadReviews() {
        // Returns false while a request is in flight, so onLoadMore reports that no load started;
        // finish clears the flag.
        if(loadingReviews) {
            if(page == 1) {
                reloadPending = true;
            }
            return false;
        }
        loadingReviews = true;
        if(reviewPresenter == null) {
            reviewPresenter = new HListPresenter(activity, this, new ListCallback() {
                @Override
                public void onListLoaded(List list) {
                    if(list == null || reloadPending) {
                        return;
                    }
                    // Page 1 replaces the items, and any later page appends to them.
                    if(page == 1) {
                        reviewAdapter.setList(list);
                    }else {
                        reviewAdapter.addList(list);
                    }
                    // The page number only advances on a non-empty result, so an empty page is
                    // requested again next time.
                    if(!list.isEmpty()) {
                        page++;
                    }
                    // A short page, for example 7 of 10 or an empty one, marks the end; a full
                    // page of 10 allows more loads.
                    if(list.size() < pageSize) {
                        reviewList.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                    }else {
                        reviewList.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                    }
                }

                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {
                    // The title follows the adapter's item count after every load, including loads
                    // that failed.
                    if(reviewAdapter.getDataCount() == 0) {
                        reviewTitle.setVisibility(View.GONE);
                    }else {
                        reviewTitle.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.finishRefresh();
                    // Cleared in finish, so it is reset whether the request succeeded or failed.
                    loadingReviews = false;
                    if(reloadPending) {
                        reloadPending = false;
                        loadReviews();
                    }
                    videoView.setFocusable(true);
                    videoView.setFocusableInTouchMode(true);
                    videoView.requestFocus();
                }
            });
        }
        reviewPresenter.loadPage(page, pageSize, null);
        return true;
    }

    /**
     * Reports the id before dropping it; when statId is null the call does nothing, so repeated
     * calls have no effect.
     */
    private void clearStatId() {
        if(statId != null) {
            TrackHelper.setTrackUser(statId);
            statId = null;
        }
    }

    private void reloadAll() {
        // Every reload restarts the replay paging from the first page.
        page = 1;
        if(liveItem != null) {
            // Shows the entry cover and title in the panel before the detail arrives.
            livePanel.setCover(liveItem.getCover());
            livePanel.setTitle(liveItem.getTitle());
        }
        // The three loads run independently, and each one's finish callback calls
        // refreshLayout.finishRefresh().
        loadLiveDetail();
        loadPreviews();
        loadReviews();
    }

    /**
     * 启动视频播放
     * @param live
     */
    private void playLive(HDLive live) {
        // Stops the player and ends the statistics session before switching source, even when live
        // is null.
        PlayerManager.getInstance(playerName).stop();
        clearStatId();
        if(live != null) {
            currentLive = live;
            // Status 1 plays the live URL through CustomMediaPlayer with the animated tag. Status
            // 3 plays the back URL through ExoPlayer with the replay tag. Any other status hides
            // the tag and sets no source.
            if(currentLive.getStatus() == 1) {
                playerTag.setVisibility(View.VISIBLE);
                playerTag.setImageDrawable(livingDrawable);
                // 直播
                livePanel.showLive();
                PlayerManager.getInstance(playerName).setMediaPlayer(new CustomMediaPlayer(activity, playerName));
                videoView.setUp(currentLive.getLiveUrl());
                // The source is always set up, but playback only starts when the fragment is in
                // main, resumed and not blocked; otherwise onResume or setInMain calls playLive
                // again later.
                if(isInMain()) {
                    if(isResumed()) {
                        if (!AppState.getInstance().isPlaybackBlocked())
                        {
                            PlayerManager.getInstance(playerName).setAutoStart(true);
                            // Resumes from playPosition, which returning pages may have updated.
                            videoView.seekTo(playPosition);
                        }
                    }
                }
            }else if(live.getStatus() == 3){
                playerTag.setVisibility(View.VISIBLE);
                // A replay uses ExoPlayer instead of the live media player.
                PlayerManager.getInstance(playerName).setMediaPlayer(new ExoPlayer(activity, playerName));
                playerTag.setImageResource(R.mipmap.tv_tag_review);
                videoView.setUp(live.getBackUrl());
                if(isInMain()) {
                    if(isResumed()) {
                        if (!AppState.getInstance().isPlaybackBlocked())
                        {
                            PlayerManager.getInstance(playerName).setAutoStart(true);
                            videoView.seekTo(playPosition);
                        }
                    }
                }
            }else {
                // 非正常状态不处理
                playerTag.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void stopRefresh() {
        if(refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void reloadData() {
        // Unlike reloadAll, this leaves the panel title and cover alone and resets the list's
        // load-more state before fetching page 1.
        page = 1;
        // 刷新页刷新整个页面的数据
        loadLiveDetail();
        loadPreviews();
        // 重置加载更多状态
        reviewList.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        loadReviews();
    }

    /**
     * 当历史列表加载更多时
     * @return
     */
    @Override
    public boolean onLoadMore() {
        // 加载下一页
        return loadReviews();
    }

    /**
     * The pull gesture calls refresh() from PageFragment.
     */
    @Override
    public void onRefresh(RefreshLayout layout) {
        // 列表拖动刷新时，需要刷新所有列表
        refresh();
    }

    @Override
    public void initView(View view) {
        // Every view reference is bound here, and initData uses them later.
        videoView = view.findViewById(R.id.activity_live_type_player);
        playerTag = view.findViewById(R.id.activity_live_type_player_tag);
        previewList = view.findViewById(R.id.activity_live_preview_list);
        previewArrow = view.findViewById(R.id.activity_live_preview_arrow);
        reviewList = view.findViewById(R.id.activity_live_review_list);
        refreshLayout = view.findViewById(R.id.activity_live_type_refresh);
        previewContainer = view.findViewById(R.id.activity_live_preview_container);
        reviewTitle = view.findViewById(R.id.activity_live_review_title);
        scrollLayout = view.findViewById(R.id.activity_live_review_scroll);
        // The player takes focus first; the load callbacks take it again after loading.
        videoView.setFocusable(true);
        videoView.setFocusableInTouchMode(true);
        videoView.requestFocus();
    }


    @Override
    public void onClick(View v) {
        // The arrow expands or collapses the schedule list; a tap on the panel needs a loaded
        // live.
        if(v == previewArrow) {
            previewAdapter.toggleExpand();
        }else if(v == livePanel) {
            // 点击控制面板
            if(currentLive != null) {
                // A positive type with a null or non-zero direction opens the vertical page. With
                // direction 0, type 1 opens the link page and any other positive type opens the
                // operation page; a type of 0 or below always opens the link page. For example,
                // type 2 with direction 0 opens the operation page.
                if(LiveConfig.getInstance().getActivityLiveType() > 0) {
                    if(currentLive.getDirection() == null || currentLive.getDirection() != 0) {
                        openVerticalOperation();
                    }else{
                        if(LiveConfig.getInstance().getActivityLiveType() == 1) {
                            openLiveLink();
                        }else{
                            openOperationLive();
                        }
                    }
                }else {
                    openLiveLink();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the scheduler ends the idle checks before the player is released.
        if(scheduler != null) {
            scheduler.shutdown();
        }
        // Releases the player registered under this instance's key.
        PlayerManager.release(playerName, activity);
        // Flushes any open statistics session.
        clearStatId();
        if(livingDrawable != null) {
            livingDrawable.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Always pauses; it also stops unless the full-screen page is using the same player.
        PlayerManager.getInstance(playerName).pause();
        // 未进入全屏播放时停止播放
        if(!inFullScreen) {
            PlayerManager.getInstance(playerName).stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 未在播放时
        if(!PlayerManager.getInstance(playerName).isPlaying()) {
            if(isInMain()) {
                if(!AppState.getInstance().isPlaybackBlocked())
                {
                    if(currentLive != null) {
                        playLive(currentLive);
                    }else{
                        loadLiveDetail();
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves nothing extra, because all state is rebuilt from the arguments and presenters.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setInMain(boolean inMain) {
        super.setInMain(inMain);
        // Leaving main pauses and stops the player. Returning starts it again only when the
        // fragment is resumed and not blocked, using the same branch as onResume.
        if(!inMain) {
            // 不在主页时需要停止播放
            PlayerManager.getInstance(playerName).pause();
            PlayerManager.getInstance(playerName).stop();
        }else{
            if(isResumed()) {
                if(!AppState.getInstance().isPlaybackBlocked()) {
                    if(currentLive != null) {
                        playLive(currentLive);
                    }else{
                        loadLiveDetail();
                    }
                }
            }
        }
    }
}
