/*
 * Shows one of three live-activity categories (types) with a muted player at the top, a list of
 * upcoming schedules and a paged list of past broadcasts, and opens full-screen or other live
 * screens on tap. initParams builds the three category items from the page JSON, and initView
 * binds the views. initData then wires the player and lists and selects the saved category, which
 * calls reloadContent to fire the live-info, preview and review loaders. Each loader's callback is
 * created once and reused. Playback goes through PlayerManager under the per-instance liveKey and
 * is started or stopped by playLive, onResume, onPause and setInMain depending on visibility and
 * AppState.
 */
package com.selveno.bdlive.fragment;

import app.luck.ContentItem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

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

import app.live.HDLivePresenter;
import app.live.HListPresenter;
import app.live.ScheduleListPresenter;

import app.stream.TrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.toast.ToastUtil;

import player.PlayerManager;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.json.JSONException;
import org.json.JSONObject;

import listener.VideoStatusListener;

import state.AppState;

import media.CustomMediaPlayer;

import callbacks.JsonCallback;
import callbacks.ListCallback;

import live.LiveConfig;

public class ActivityLiveFragment extends PageFragment implements OnRefreshListener,
        View.OnClickListener, LoadingRecyclerView.LoadListener {

    /**
     * Tap targets for the three categories; their order matches the entries in types, so
     * typeLayout1 selects types.get(0).
     */
    public RelativeLayout typeLayout1;
    public RelativeLayout typeLayout2;
    public RelativeLayout typeLayout3;

    public RelativeLayout previewContainer;
    public NoScrollListview previewList;
    public ImageView previewArrow;
    public PreviewAdapter previewAdapter;

    public LoadingRecyclerView reviewList;
    public ElementCommonTitle reviewTitle;
    public ReviewAdapter reviewAdapter;
    public ScheduledExecutorService scheduler;
    /**
     * Wall-clock time in milliseconds of the last scroll of reviewScroll, read by checkScrollIdle
     * on the scheduler thread.
     */
    public volatile long lastScrollTime;
    public NestedScrollLayout reviewScroll;

    public APNGDrawable liveDrawable;

    public VideoView player;
    public BaseImageView playerTag;

    public HDLive live;
    public HDLivePresenter liveInfoLoader;

    public ScheduleListPresenter previewLoader;

    /**
     * Next review page to request, starting at 1; it goes up only after a non-empty page arrives.
     */
    public int pageNumber = 1;
    public final int pageSize = 10;
    public HListPresenter reviewLoader;
    /**
     * True while a review request is in flight, so onLoadMore cannot start a second one; it is
     * cleared in the review callback's finish.
     */
    public boolean loading = false;
    private boolean reloadPending = false;

    public CustomSmartRefreshLayout refreshLayout;

    /**
     * Key under which this fragment's player is registered in PlayerManager, built from TAG
     * plus the creation time so it differs from TAG.
     */
    public String liveKey;

    public LinearLayout outLayout;

    public String pendingLiveId;

    /**
     * Position in milliseconds that playLive passes to player.play, updated from the time returned
     * by the live screens.
     */
    public long seekTime;

    /**
     * Set while FullPlayerActivity owns the player, so onPause pauses without stopping.
     */
    public boolean inFullPlayer = false;

    /**
     * Category items in the order activity, slow, publish; indexed by selectedIndex and by the tap
     * handlers.
     */
    public List types;
    public int selectedIndex = 0;

    public ContentItem currentItem;

    public ActivityLivePanel livePanel;

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);

        // A new timestamp suffix is taken on every initParams call, so a recreated fragment gets a
        // new player key.
        liveKey = TAG + System.currentTimeMillis();
        pageNumber = 1;

        if (bundle != null) {
            // Restores the category saved under "select" by onSaveInstanceState, defaulting to the
            // first one.
            selectedIndex = bundle.getInt("select", 0);
            types = new ArrayList();
            try {
                // getJSONObject throws when a section is missing, and parsing then stops at that
                // section: the items built before it stay in types, and empty items stand for the
                // rest, so the three tap targets always have one. Each field inside a section is
                // optional and stays unset when absent.
                JSONObject jsonObject =new JSONObject(params);
                JSONObject activityObject =  jsonObject.getJSONObject("activity");
                ContentItem contentItem = new ContentItem();
                if (activityObject.has("type")) {
                    contentItem.setType(activityObject.getInt("type"));
                }
                if (activityObject.has("title")) {
                    contentItem.setTitle(activityObject.getString("title"));
                }
                if (activityObject.has("cover")) {
                    contentItem.setCover(activityObject.getString("cover"));
                }
                if (activityObject.has("id")) {
                    contentItem.setId(activityObject.getString("id"));
                }
                types.add(contentItem);

                JSONObject slowObject =  jsonObject.getJSONObject("slow");
                ContentItem contentItem1 = new ContentItem();
                if (slowObject.has("type")) {
                    contentItem1.setType(slowObject.getInt("type"));
                }
                if (slowObject.has("title")) {
                    contentItem1.setTitle(slowObject.getString("title"));
                }
                if (slowObject.has("cover")) {
                    contentItem1.setCover(slowObject.getString("cover"));
                }
                if (slowObject.has("id")) {
                    contentItem1.setId(slowObject.getString("id"));
                }
                types.add(contentItem1);

                JSONObject publishObject =  jsonObject.getJSONObject("publish");
                ContentItem contentItem2 = new ContentItem();
                if (publishObject.has("type")) {
                    contentItem2.setType(publishObject.getInt("type"));
                }
                if (publishObject.has("title")) {
                    contentItem2.setTitle(publishObject.getString("title"));
                }
                if (publishObject.has("cover")) {
                    contentItem2.setCover(publishObject.getString("cover"));
                }
                if (publishObject.has("id")) {
                    contentItem2.setId(publishObject.getString("id"));
                }
                types.add(contentItem2);

            } catch (JSONException e) {
                while (types.size() < 3) types.add(new ContentItem());
            }

        }

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_activity_live;
    }

    public static ActivityLiveFragment newInstance(Bundle bundle) {
        ActivityLiveFragment fragment = new ActivityLiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView(View view) {
        typeLayout1 = view.findViewById(R.id.activity_live_type1);
        typeLayout2 = view.findViewById(R.id.activity_live_type2);
        typeLayout3 = view.findViewById(R.id.activity_live_type3);
        player = view.findViewById(R.id.activity_live_type_player);
        playerTag = view.findViewById(R.id.activity_live_type_player_tag);
        previewList = view.findViewById(R.id.activity_live_preview_list);
        previewArrow = view.findViewById(R.id.activity_live_preview_arrow);
        reviewList = view.findViewById(R.id.activity_live_review_list);
        refreshLayout = view.findViewById(R.id.activity_live_type_refresh);
        previewContainer = view.findViewById(R.id.activity_live_preview_container);
        reviewTitle = view.findViewById(R.id.activity_live_review_title);
        reviewScroll = view.findViewById(R.id.activity_live_review_scroll);
        outLayout = view.findViewById(R.id.out);
        // Focus starts on the player; the loader callbacks later move it to the player, outLayout
        // or refreshLayout, depending on which finishes.
        player.setFocusable(true);
        player.setFocusableInTouchMode(true);
        player.requestFocus();
    }

    /**
     * Registers listeners on the PlayerManager entry for liveKey, builds the control panel and
     * attaches the view. It must run before reloadContent, which writes the cover and title into
     * livePanel.
     */
    private void setupPlayer() {
        PlayerManager.getInstance(liveKey).setOnOrientationChangeListener(null);
        // The inline player always starts muted.
        PlayerManager.getInstance(liveKey).setMute(true);
        PlayerManager.getInstance(liveKey).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void complete() {
                // Playback ending or failing both clear pendingLiveId through clearPendingLive.
                clearPendingLive();
            }

            @Override
            public void pause() {
                if(pendingLiveId != null) {
                    TrackHelper.setTrackChannel(pendingLiveId);
                }
            }

            @Override
            public void start() {
                // With no pending id the live is tracked through getLiveTrackKey using the current
                // live; otherwise the pending id is tagged.
                if(pendingLiveId == null) {
                    pendingLiveId = TrackHelper.getLiveTrackKey(activity, live, "\u2fb8\u2eda", "home_pg");
                } else {
                    TrackHelper.setTrackTag(pendingLiveId);
                }
            }
        });

        PlayerManager.getInstance(liveKey).setErrorListener(() -> {
            clearPendingLive();
        });

        player.setName(liveKey);
        player.setCornerRadius(getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12));
        livePanel = new ActivityLivePanel(activity, liveKey);
        livePanel.setOnClickListener(this);
        // The panel's full-screen request goes to openFullPlayer.
        livePanel.setScreenInterface(this::openFullPlayer);
        player.setControlPanel(livePanel);

        PlayerManager.getInstance(liveKey).attach(player);
    }

    // Reports the scroll as idle once two seconds have passed without scrolling
    private void checkScrollIdle() {
        if(System.currentTimeMillis() - lastScrollTime > 2000) {
            if(scrollListener != null) {
                scrollListener.onScrollStateChanged(false, this);
            }
        }
    }

    /**
     * Each scroll refreshes lastScrollTime and reports scrolling straight away, which restarts the
     * idle countdown in checkScrollIdle.
     */
    private void onReviewScrolled(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        lastScrollTime = System.currentTimeMillis();
        if(scrollListener != null) {
            scrollListener.onScrollStateChanged(true, this);
        }
    }

    @Override
    public void initData() {
        super.initData();

        // The animated badge shown over the player for live streams by playLive; onDestroy
        // releases it.
        liveDrawable = APNGDrawable.fromAsset(activity, "living.png");
        setupPlayer();

        previewAdapter = new PreviewAdapter(activity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        previewList.setLayoutManager(linearLayoutManager);
        previewList.setAdapter(previewAdapter);
        // Both lists use the same commonMargin resource for their divider inset.
        int margin = getResources().getInteger(R.integer.commonMargin);
        previewList.addItemDecoration(new DividerLine(activity, margin));

        reviewAdapter = new ReviewAdapter(activity);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(activity);
        reviewList.setup(linearLayoutManager1, reviewAdapter);
        int margin1 = getResources().getInteger(R.integer.commonMargin);
        reviewList.addItemDecoration(new DividerLine(activity, margin1));
        reviewList.setLoadListener(this);

        lastScrollTime = System.currentTimeMillis();
        // Single-thread scheduler that runs checkScrollIdle after one second and then one second
        // after each run ends, until onDestroy shuts it down.
        scheduler = Executors.newScheduledThreadPool(1);

        scheduler.scheduleWithFixedDelay(() -> checkScrollIdle(), 1, 1, TimeUnit.SECONDS);

        reviewScroll.setListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onReviewScrolled(view, scrollX, scrollY, oldScrollX, oldScrollY);
        });

        previewArrow.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        // selectType picks the category and loads its content, so types must hold an item at
        // selectedIndex and livePanel must already exist.
        selectType(selectedIndex);
        reloadContent();

        typeLayout1.setOnClickListener(this);
        typeLayout2.setOnClickListener(this);
        typeLayout3.setOnClickListener(this);
    }

    /**
     * Hands the same PlayerManager entry to FullPlayerActivity, with a null direction sent as 0.
     * When the result returns, the view is reattached and the panel leaves full-screen whatever
     * the result code. inFullPlayer keeps onPause from stopping playback in the meantime.
     */
    public final void openFullPlayer() {
        if(live == null) {
            return;
        }
        inFullPlayer = true;

        launchForResult(FullPlayerActivity.createIntent(activity, liveKey, live.getDirection() == null ? 0 : live.getDirection()), result -> {
            inFullPlayer = false;
            PlayerManager.getInstance(liveKey).attach(player);
            livePanel.reset();
        });
    }

    /**
     * Tracks the pending id with setTrackUser once and then clears it, so repeated calls do
     * nothing until a new id is set.
     */
    private void clearPendingLive() {
        if(pendingLiveId != null) {
            TrackHelper.setTrackUser(pendingLiveId);
            pendingLiveId = null;
        }
    }

    /**
     * Loads the live record for the current category's id. The presenter and its callback are
     * built on the first call and reused, so later calls only issue a new request.
     */
    public final void loadLiveInfo() {
        if(currentItem == null) {
            refreshLayout.finishRefresh();
            return;
        }

        if(liveInfoLoader == null) {
            liveInfoLoader = new HDLivePresenter(activity, this, new JsonCallback() {
                @Override
                public void onObject(Object object) {
                    handleLive((HDLive) object);
                }

                @Override
                public void error(int code, String message) {

                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                    refreshLayout.requestFocus();
                }

                private void handleLive(HDLive live) {
                    // Tracking is sent only for status 1 and status 3, but playLive runs for any
                    // result, including null.
                    if(live != null && (live.getStatus() == 1 || live.getStatus() == 3)) {
                        TrackHelper.trackLiveEvent(activity, live, pageName);
                    }
                    playLive(live);
                }
            });
        }

        liveInfoLoader.loadActivity(currentItem.getId());
    }

    /**
     * Loads schedules by the current category's type into the preview list, reusing one presenter
     * across calls.
     */
    private void loadPreviews() {
        if(currentItem == null) {
            refreshLayout.finishRefresh();
            return;
        }

        if(previewLoader == null) {
            previewLoader = new ScheduleListPresenter(activity, this, new ListCallback() {
                @Override
                public void onListLoaded(List list) {
                    // A null list leaves the adapter and visibility as they were; an empty one
                    // hides the whole preview block.
                    if(list == null) {
                        return;
                    }
                    previewAdapter.setData(list);
                    int size = list.size();
                    if(size == 0) {
                        previewContainer.setVisibility(View.GONE);
                    } else {
                        previewContainer.setVisibility(View.VISIBLE);
                        // The expand arrow is hidden when there is exactly one schedule, since
                        // toggling it would change nothing; two or more show it.
                        if(size == 1) {
                            previewArrow.setVisibility(View.GONE);
                        } else {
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
                    outLayout.setFocusable(true);
                    outLayout.setFocusableInTouchMode(true);
                    outLayout.requestFocus();
                }
            });
        }

        previewLoader.loadSchedules(currentItem.getType());
    }

    /**
     * Returns false only when a request is already running; with no category it returns true
     * without loading. pageNumber is read when the request is sent and again in onListLoaded, so
     * the callback adds to or replaces the list based on the page that was asked for.
     */
    public final boolean loadReviews() {
        if(currentItem == null) {
            refreshLayout.finishRefresh();
            return true;
        }
        if(loading) {
            if(pageNumber == 1) {
                reloadPending = true;
            }
            return false;
        }
        loading = true;

        if(reviewLoader == null) {
            reviewLoader = new HListPresenter(activity, this, new ListCallback() {
                @Override
                public void onListLoaded(List list) {
                    if(list == null || reloadPending) {
                        return;
                    }
                    // Page 1 replaces the adapter data and later pages append to it.
                    if(pageNumber == 1) {
                        reviewAdapter.setList(list);
                    } else {
                        reviewAdapter.addList(list);
                    }
                    if(!list.isEmpty()) {
                        pageNumber++;
                    }
                    // A short page marks the end. With pageSize 10, a page of 7 items sets
                    // LOAD_END; a full page of 10 sets LOAD_MORE and pageNumber becomes 2.
                    if(list.size() < pageSize) {
                        reviewList.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                    } else {
                        reviewList.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                    }
                }

                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {
                    // The review heading is shown only when the adapter holds at least one item
                    // after the request, whether it succeeded or failed.
                    if(reviewAdapter.getDataCount() == 0) {
                        reviewTitle.setVisibility(View.GONE);
                    } else {
                        reviewTitle.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.finishRefresh();
                    loading = false;
                    if(reloadPending) {
                        reloadPending = false;
                        loadReviews();
                    }
                    player.setFocusable(true);
                    player.setFocusableInTouchMode(true);
                    player.requestFocus();
                }
            });
        }

        reviewLoader.loadPage(pageNumber, pageSize, currentItem.getType());

        return true;
    }

    /**
     * The list's load-more request goes straight to loadReviews, whose return value reports
     * whether the request was accepted.
     */
    @Override
    public boolean onLoadMore() {
        return loadReviews();
    }

    @Override
    public void onClick(View v) {
        if(v == typeLayout1) {
            selectType(0);
            return;
        } else if(v == typeLayout2) {
            selectType(1);
            return;
        } else if(v == typeLayout3) {
            selectType(2);
            return;
        }else if (v == previewArrow) {
            previewAdapter.toggleExpand();
            return;
        }else if (v == livePanel && live != null) {
            if(LiveConfig.getInstance().getActivityLiveType() > 0) {
                if(live.getDirection() != null && live.getDirection() == 0) {
                    if(LiveConfig.getInstance().getActivityLiveType() == 1) {
                        openLiveLink();
                    } else {
                        openOperationLive();
                    }
                } else {
                    openVerticalOperationLive();
                }
            } else {
                openLiveLink();
            }
            return;
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public void stopRefresh() {
        if(refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Resets paging and the list's load state before reloading; a request still in flight makes
     * the new first page wait until it finishes, and its late result is dropped.
     */
    @Override
    public void reloadData() {
        pageNumber = 1;
        loadLiveInfo();
        loadPreviews();
        reviewList.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        loadReviews();
    }

    /**
     * Stops the idle checker, clears any pending id through clearPendingLive, then releases the
     * player and the badge drawable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(scheduler != null) {
            scheduler.shutdown();
        }

        clearPendingLive();

        PlayerManager.release(liveKey, activity);
        if(liveDrawable != null) {
            liveDrawable.stop();
        }
    }

    /**
     * Pausing always happens; stopping is skipped while FullPlayerActivity is showing, because it
     * uses the same player entry and openFullPlayer reattaches it afterwards.
     */
    @Override
    public void onPause() {
        super.onPause();
        PlayerManager.getInstance(liveKey).pause();
        if(!inFullPlayer) {
            PlayerManager.getInstance(liveKey).stop();
        }
    }

    /**
     * Playback resumes only when nothing is playing, the fragment is the main page and AppState
     * allows playback. A known live is replayed; otherwise it is fetched again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!PlayerManager.getInstance(liveKey).isPlaying() && isInMain() && !AppState.getInstance().isPlaybackBlocked()) {
            if(live != null) {
                playLive(live);
            } else {
                loadLiveInfo();
            }
        }
    }

    /**
     * Leaving the main page pauses and stops the player. Entering it restarts playback under the
     * same rules as onResume, but only when the fragment is resumed.
     */
    @Override
    public void setInMain(boolean inMain) {
        super.setInMain(inMain);
        if(!inMain) {
            PlayerManager.getInstance(liveKey).pause();
            PlayerManager.getInstance(liveKey).stop();
        } else {
            if(isResumed() && !AppState.getInstance().isPlaybackBlocked()) {
                if(live != null) {
                    playLive(live);
                } else {
                    loadLiveInfo();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back as "select" in initParams when the fragment is recreated.
        outState.putInt("select", selectedIndex);
    }

    public void setType(ContentItem item) {
        currentItem = item;
        reloadContent();
    }

    /**
     * Starts the first page of all three loads for currentItem, which must be non-null because its
     * cover and title are read first. A review request in flight makes this loadReviews call wait
     * until it finishes, and its late result is dropped.
     */
    private void reloadContent() {
        pageNumber = 1;

        livePanel.setCover(currentItem.getCover());
        livePanel.setTitle(currentItem.getTitle());

        loadLiveInfo();
        loadPreviews();
        loadReviews();
    }

    /**
     * Updates the three selected states, then loads the new category; selectedIndex changes only
     * after setType returns. An index past the end of types throws from types.get.
     */
    public final void selectType(int index) {
        typeLayout1.setSelected(index == 0);
        typeLayout2.setSelected(index == 1);
        typeLayout3.setSelected(index == 2);
        setType((ContentItem) types.get(index));
        selectedIndex = index;
    }

    /**
     * Stops the current stream and clears the pending id before anything else. A null live changes
     * nothing more and keeps the previous this.live. Status 1 plays getLiveUrl through
     * CustomMediaPlayer with the animated badge. Status 3 plays getBackUrl through ExoPlayer with
     * the review tag. Any other status only hides the tag.
     */
    public final void playLive(HDLive live) {
        PlayerManager.getInstance(liveKey).stop();
        clearPendingLive();
        if (live != null) {
            this.live = live;
            if (live.getStatus() == 1) {
                playerTag.setVisibility(View.VISIBLE);
                playerTag.setImageDrawable(liveDrawable);

                livePanel.showLive();
                PlayerManager.getInstance(liveKey).setMediaPlayer(new CustomMediaPlayer(activity, liveKey));
                player.setUp(this.live.getLiveUrl());

                // The source is always set up, but playback starts from seekTime only when the
                // fragment is the main page, resumed and allowed by AppState.
                if(isInMain() && isResumed() && !AppState.getInstance().isPlaybackBlocked()) {
                    PlayerManager.getInstance(liveKey).setAutoStart(true);
                    player.seekTo(seekTime);
                }
            } else if (live.getStatus() == 3) {
                playerTag.setVisibility(View.VISIBLE);
                PlayerManager.getInstance(liveKey).setMediaPlayer(new ExoPlayer(activity, liveKey));
                playerTag.setImageResource(R.mipmap.tv_tag_review);
                player.setUp(live.getBackUrl());

                if(isInMain() && isResumed() && !AppState.getInstance().isPlaybackBlocked()) {
                    PlayerManager.getInstance(liveKey).setAutoStart(true);
                    player.seekTo(seekTime);
                }
            } else {
                playerTag.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The position is sent in whole seconds (milliseconds / 1000), and a positive returned time is
     * treated as seconds: 95 comes back as seekTime 95000. Any other result leaves seekTime
     * unchanged.
     */
    public final void openOperationLive() {
        launchForResult(OperationLiveActivity.createLiveIntent(activity, live, PlayerManager.getInstance(liveKey).getCurrentPositionWhenPlaying() / 1000), result -> {
            if(result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if(data != null) {
                    long time = data.getLongExtra("time", 0);
                    if(time > 0) {
                        seekTime = time * 1000;
                    }
                }
            }
        });
    }

    /**
     * activityLiveType 3 opens the second vertical screen and any other value the first. Both get
     * the position in milliseconds, and a positive returned time is stored as milliseconds without
     * scaling.
     */
    public final void openVerticalOperationLive() {
        Intent intent;
        if(LiveConfig.getInstance().getActivityLiveType() == 3) {
            intent = OperationLiveVerticalActivity2.createLiveIntent(activity, live, PlayerManager.getInstance(liveKey).getCurrentPositionWhenPlaying());
        } else {
            intent = OperationLiveVerticalActivity.createLiveIntent(activity, live, PlayerManager.getInstance(liveKey).getCurrentPositionWhenPlaying());
        }
        launchForResult(intent, result -> {
            if(result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if(data != null) {
                    long time = data.getLongExtra("time", 0);
                    if(time > 0) {
                        seekTime = time;
                    }
                }
            }
        });
    }

    /**
     * Sends the live id, name and position in milliseconds, but scales a positive returned time by
     * 1000, so a returned 30 becomes seekTime 30000. live must be non-null here, which the panel
     * tap in onClick checks first.
     */
    public final void openLiveLink() {
        launchForResult(LiveLinkActivity.createIntent(activity, live.getId(), live.getName(), PlayerManager.getInstance(liveKey).getCurrentPositionWhenPlaying()), result -> {
            if(result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if(data != null) {
                    long time = data.getLongExtra("time", 0);
                    if(time > 0) {
                        seekTime = time * 1000;
                    }
                }
            }
        });
    }
}
