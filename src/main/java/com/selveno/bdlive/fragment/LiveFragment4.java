/*
 * Shows a strip of configured TV programs above a player, with channel and article sections below,
 * all inside a scrollable, refreshable page. initParams parses the program list from params
 * and makes the first program the playing one. initView then sizes the views from the screen
 * width, wires the adapter and starts a one-thread scheduler that watches for scroll idleness. It
 * also fetches the first program's playable address and the channel page. Tapping an item sets
 * playingId and plays at once if a pull address is cached; otherwise loadPlayable fetches one,
 * stores it on the program and plays it only if that program is still current and the page is
 * visible. The lifecycle overrides pause, resume and release the player, and the event handlers
 * forward playing and read events to the article view.
 */
package com.selveno.bdlive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.JsonCallback;
import app.glide.ImageLoader;
import state.AppState;
import app.live.PlayableUrlPresenter;
import app.live.Tv3PagePresenter;
import app.screen.ScreenUtils;
import app.settings.AppFlags;
import style.StyleUtils;
import app.toast.ToastUtil;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.FullPlayerActivity;
import com.selveno.bdlive.entity.PlayableUrl;
import com.selveno.bdlive.entity.Tv3Page;
import com.selveno.bdlive.view.BottomArticleView;
import com.selveno.bdlive.view.ChannelScrollView;
import com.selveno.bdlive.view.LiveTvView2;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.text.FontTextView;

import live.LiveConfig;

import model.IdItem;
import model.TypedIdItem;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import scroll.ScrollListener;

public class LiveFragment4 extends PageFragment implements OnRefreshListener {
    public LiveTvView2 playerView;
    /**
     * Stays null until initData parses the config; the adapter then reports zero items.
     */
    public List<Domain> programs; //电视列表
    public RecyclerView programRecycler;
    /**
     * Id of the program whose selection mark is shown; loadPlayable's callback also compares
     * against it so that results for a program the user has since left are not played.
     */
    public String playingId;
    public ChannelScrollView channelScroll;
    public BottomArticleView bottomArticles;
    public NestedScrollView scrollView;
    public ScheduledExecutorService scheduler;   // 定时检查滑动事件的线程池
    public volatile long lastScrollTime;    // 上次滑动时间
    public CustomSmartRefreshLayout refreshLayout;
    public ElementCommonTitle channelTitle;
    public ElementCommonTitle newsTitle;
    public ProgramAdapter programAdapter;
    public Tv3PagePresenter channelLoader;
    /**
     * Set in initView as screen width / 750, so a 1080 px wide screen gives 1.44 and every design
     * size is multiplied by it.
     */
    public double scale = 1;   //图片的缩放倍数
    public PlayableUrlPresenter playerLoader;
    /**
     * True from openFullPlayer until onFullPlayerResult, and passed to playerView.pause in onPause
     * so the player knows the page is being left for the full-screen player.
     */
    public boolean inFullPlayer = false;

    /**
     * Reads the fragment's programs list directly rather than keeping its own copy, so any change
     * to that list needs a notify call to show up.
     */
    public class ProgramAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item layout depends on getTv4ItemType: 1 picks v4_parogram_item2 and any other
            // value picks v4_parogram_item.
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(LiveConfig.getInstance().getTv4ItemType() == 1 ? R.layout.v4_parogram_item2 : R.layout.v4_parogram_item, parent, false);
            return new ProgramViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindProgram((ProgramViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            if (LiveFragment4.this.programs == null) {
                return 0;
            }
            return LiveFragment4.this.programs.size();
        }

        public void bindProgram(ProgramViewHolder holder, int position) {
            Domain program = LiveFragment4.this.programs.get(position);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Only the first and last items get an outer margin, while HoriSpaceItemDecoration
            // spaces the inner gaps. Both branches reset to 0 because holders are recycled and
            // would otherwise keep a stale margin from an end position.
            if (position == 0) {
                params.leftMargin = LiveConfig.getInstance().getTv4ItemType() == 1 ? getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6) : getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp10);
            } else {
                params.leftMargin = 0;
            }
            if (position == LiveFragment4.this.programs.size() - 1) {
                params.rightMargin = LiveConfig.getInstance().getTv4ItemType() == 1 ? getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6) : getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp10);
            } else {
                params.rightMargin = 0;
            }
            // 样式0时，按屏幕比例设置封面和容器尺寸
            if (LiveConfig.getInstance().getTv4ItemType() == 0) {
                // Worked example at scale 1.44: container 212×125 becomes 305×180 and cover
                // 200×113 becomes 288×162, since the int casts truncate (113 × 1.44 = 162.72).
                holder.container.getLayoutParams().width = (int) (212 * scale);
                holder.container.getLayoutParams().height = (int) (125 * scale);
                holder.cover.getLayoutParams().width = (int) (200 * scale);
                holder.cover.getLayoutParams().height = (int) (113 * scale);
            }

            holder.selectedMark.setSelected(StyleUtils.useSelectedStyle(activity));
            // The mark shows only on the item whose id equals playingId, so at most one item is
            // marked when ids are distinct.
            holder.selectedMark.setVisibility(program.getId().equals(playingId) ? View.VISIBLE : View.GONE);
            holder.title.setText(program.getName());
            ImageLoader.loadErrorPlaceholder(activity, program.getBack(), holder.cover,
                    com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
            // playingId is set before any loading starts, so the later onPlayableUrl check accepts
            // this program's result. A cached pull address skips the network request.
            holder.itemView.setOnClickListener((v) -> {
                        LiveFragment4.this.playingId = program.getId();
                        if (!TextUtils.isEmpty(program.getPull())) {
                            playerView.play(program, true);
                        } else {
                            loadPlayable(program.getId(), true);
                        }
                        // Rebinds every item so the previously marked item hides its mark.
                        LiveFragment4.this.programAdapter.notifyDataSetChanged();
                    }
            );
        }
    }

    public static class ProgramViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView cover;
        public FontTextView title;
        public BaseImageView selectedMark;
        public RelativeLayout container;


        public ProgramViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.v4_program_item_cover);
            title = itemView.findViewById(R.id.v4_program_item_name);
            selectedMark = itemView.findViewById(R.id.v4_program_item_select);
            container = itemView.findViewById(R.id.v4_program_item_container);
        }
    }

    public static LiveFragment4 newInstance(Bundle arguments) {
        LiveFragment4 fragment4 = new LiveFragment4();
        fragment4.setArguments(arguments);
        return fragment4;
    }

    /**
     * Falls back to the first program when no id matches playingId, so callers must first make
     * sure programs is not empty, as onResume does.
     */
    private Domain getPlaying() {
        for (Domain tv : programs) {
            if (tv.getId().equals(playingId)) {
                return tv;
            }
        }
        return programs.get(0);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_live4;
    }

    @Override
    public void initView(View byView) {
        playerView = byView.findViewById(R.id.tv_player);
        programRecycler = byView.findViewById(R.id.program_scroll);
        channelScroll = byView.findViewById(R.id.channel_scroll);
        bottomArticles = byView.findViewById(R.id.bottom_arts);
        scrollView = byView.findViewById(R.id.scroll);
        refreshLayout = byView.findViewById(R.id.refresh);
        channelTitle = byView.findViewById(R.id.channel_title);
        newsTitle = byView.findViewById(R.id.news_title);
        channelScroll.setSpecialPage(false);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // The guard keeps initData from registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Without a config string, programs stays null and nothing is parsed.
        if (params == null) {
            return;
        }
        try {
            JSONObject config = new JSONObject(params);
            // The value is read as text and then parsed, so it is expected to hold JSON array
            // text.
            String channels = config.getString("programs");
            JSONArray programListJson = new JSONArray(channels);
            programs = new ArrayList<>();
            for (int i = 0; i < programListJson.length(); i++) {
                Object entry = programListJson.get(i);
                // Non-object entries are skipped. A missing id, title or cover throws
                // JSONException, which ends the loop and keeps the programs added so far. The
                // cover value fills both back and cover.
                if (entry instanceof JSONObject) {
                    JSONObject program = programListJson.getJSONObject(i);
                    Domain tv = new Domain();
                    tv.setId(program.getString("id"));
                    tv.setName(program.getString("title"));
                    tv.setBack(program.getString("cover"));
                    tv.setCover(program.getString("cover"));
                    programs.add(tv);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "config parse errpr: ", e);
        }
        // The first program becomes the playing one; an empty list leaves playingId null.
        if (programs != null && !programs.isEmpty()) {
            playingId = programs.get(0).getId();
        }
    }

    @Override
    public void initData() {
        super.initData();
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        // 750 is the design width in the layout units used below, so a 1080 px screen gives scale
        // 1.44 and a 160-unit margin becomes 230 px.
        scale = screenWidth / 750.0;
        // The player spans the screen minus the global horizontal space on both sides.
        playerView.setPlayerWidth(screenWidth - activity.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.global_horizontal_space) * 2);
        // The scaled banner margins (160, 16 and 48 design units) apply only when the banner
        // option is on, AppFlags.isRecording is set and tabPosition is not -1; otherwise the
        // player gets a fixed dp12 top margin.
        if (LiveConfig.getInstance().isLive4Banner() && AppFlags.isRecording && tabPosition != -1) {
            ((LinearLayout.LayoutParams) playerView.getLayoutParams()).topMargin = (int) (160 * scale);
            ((LinearLayout.LayoutParams) programRecycler.getLayoutParams()).topMargin = (int) (16 * scale);
            ((LinearLayout.LayoutParams) channelTitle.getLayoutParams()).topMargin = (int) (48 * scale);
        } else {
            ((LinearLayout.LayoutParams) playerView.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12);
        }
        playerView.setFullListener(this::openFullPlayer);
        programAdapter = new ProgramAdapter();
        programRecycler.setAdapter(programAdapter);
        int space3dp = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp3);
        programRecycler.addItemDecoration(new HoriSpaceItemDecoration(space3dp));
        programRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Starting the clock now means the first idle report comes only after 2 seconds without a
        // scroll.
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // onScrollIdle runs on the scheduler's own thread, once per second after a one-second
        // delay, until onDestroy shuts the scheduler down.
        scheduler.scheduleWithFixedDelay(this::onScrollIdle, 1, 1, TimeUnit.SECONDS);
        scrollView.setOnScrollChangeListener(this::onScrollChanged);
        refreshLayout.setOnRefreshListener(this);
        // Only the first program is fetched at start, with forVertical false, matching the initial
        // playingId.
        if (programs != null && !programs.isEmpty()) {
            loadPlayable(programs.get(0).getId(), false);
        }
        loadChannels();
    }

    @Override
    public void initListener() {
    }

    /**
     * inFullPlayer is set before launching, so the onPause that follows passes true to the player.
     */
    public final void openFullPlayer(String id) {
        inFullPlayer = true;
        Intent intent = FullPlayerActivity.createIntent(activity, id, 0);
        launchForResult(intent, (result) -> {
            onFullPlayerResult(result);
        });
    }

    /**
     * The presenter is built once and reused; every call goes through the same callback. That
     * callback updates the matching program in programs and decides whether to play it.
     */
    public final void loadPlayable(String id, boolean forVertical) {
        if (playerLoader == null) {
            playerLoader = new PlayableUrlPresenter(activity, this, new PlayableUrlPresenter.PlayableUrlCallback() {
                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {

                }

                @Override
                public void onPlayableUrl(PlayableUrl url, String domainId, boolean verl) {
                    // A null result is ignored and leaves the program without a pull address.
                    if (url == null) return;
                    Domain playable = null;
                    for (Domain tv : LiveFragment4.this.programs) {
                        if (tv.getId().equals(domainId)) {
                            playable = tv;
                            String pull = "";
                            // The pull address is stored as JSON text: a value that already starts
                            // with "{" is kept as is, and anything else is wrapped, so "a.m3u8"
                            // becomes {"m3u8":"a.m3u8"}.
                            if (url.getPlayableUrl().startsWith("{")) {
                                pull = url.getPlayableUrl();
                            } else {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("m3u8", url.getPlayableUrl());
                                    pull = object.toString();
                                } catch (JSONException e) {
                                }
                            }
                            tv.setPull(pull);
                            // Media type mapping: "tv" gives 0, "radio" gives 2, anything else
                            // gives 1. The playable type mapping below gives live 0, replay 1 and
                            // anything else 2.
                            if ("tv".equals(url.getMediaType())) {
                                tv.setTypes(0);
                            } else if ("radio".equals(url.getMediaType())) {
                                tv.setTypes(2);
                            } else {
                                tv.setTypes(1);
                            }
                            if ("live".equals(url.getPlayableType())) {
                                tv.setPullType(0);
                            } else if ("replay".equals(url.getPlayableType())) {
                                tv.setPullType(1);
                            } else {
                                tv.setPullType(2);
                            }
                            break;
                        }
                    }
                    // Playback starts only if the result is still for playingId, the fragment is
                    // resumed, and it is not hidden while out of the main screen. The pull address
                    // stays cached either way, so onResume can play it later without a request.
                    if (!domainId.equals(LiveFragment4.this.playingId)
                            || (!LiveFragment4.this.isInMain() && LiveFragment4.this.isHidden())
                            || !LiveFragment4.this.isResumed()) {
                        return;
                    }
                    playerView.play(playable, verl);
                }
            });
        }
        playerLoader.loadPlayableUrl(id, forVertical);

    }

    /**
     * The result's contents are not read; returning from the full player just clears the flag and
     * hands playback back to the inline player.
     */
    public final void onFullPlayerResult(ActivityResult result) {
        inFullPlayer = false;
        playerView.restore();
    }

    /**
     * 检查滑动空闲。当超过指定时间没有滑动时，回调滑动停止
     */
    private void onScrollIdle() {
        //当超过2s没有新的移动事件时，滑动终止
        if (System.currentTimeMillis() - lastScrollTime > 2000) {
            // Copying scrollListener to a local means the null check and the call use the same
            // reference. While idle, this reports false on every one-second tick, not just once.
            ScrollListener listener = scrollListener;
            if (listener != null) {
                listener.onScrollStateChanged(false, this);
            }
        }
    }

    private void onScrollChanged(NestedScrollView view, int scrollX, int scrollY, int lastScrollX, int lastScrollY) {
        // Runs on the main thread and stamps the time that the scheduler thread compares against
        // the 2000 ms limit; every scroll change reports true.
        lastScrollTime = System.currentTimeMillis();
        ScrollListener listener = scrollListener;
        if (listener != null) {
            listener.onScrollStateChanged(true, this);
        }
    }

    /**
     * The presenter is built once; each call requests the page for pageId again, so a refresh also
     * reloads channels and articles.
     */
    public void loadChannels() {
        if (channelLoader == null) {
            channelLoader = new Tv3PagePresenter(activity, this, new JsonCallback() {
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                }

                @Override
                public void onObject(Object data) {
                    showPage((Tv3Page) data);
                }

                public void showPage(Tv3Page page) {
                    // Each section is shown only when it has data; the channel title and strip,
                    // and the news title and article list, are switched together so that a title
                    // never shows over an empty section.
                    if (page.getChannels() == null || page.getChannels().isEmpty()) {
                        channelTitle.setVisibility(View.GONE);
                        channelScroll.setVisibility(View.GONE);
                    } else {
                        channelTitle.setVisibility(View.VISIBLE);
                        channelScroll.setVisibility(View.VISIBLE);
                        channelScroll.setData(page.getChannels());
                    }
                    if (page.getArticles() != null && !page.getArticles().isEmpty()) {
                        newsTitle.setVisibility(View.VISIBLE);
                        bottomArticles.setVisibility(View.VISIBLE);
                        bottomArticles.setArticles(-1, page.getArticles());
                    } else {
                        newsTitle.setVisibility(View.GONE);
                        bottomArticles.setVisibility(View.GONE);
                    }
                }
            });
        }
        channelLoader.loadTv3Page(channelId);

    }

    /**
     * Both handlers receive events on the main thread and do nothing before initView has set
     * bottomArticles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPlayingEvent(TypedIdItem wrapper) {
        if (bottomArticles != null) {
            bottomArticles.onPlayingEvent(wrapper);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(IdItem unReadItem) {
        if (bottomArticles != null) {
            bottomArticles.onReadSuccess(unReadItem);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and stops the idle scheduler so that no tick runs after the fragment
        // is gone.
        playerView.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing inFullPlayer lets the player treat a pause for the full-screen player
        // differently from a normal pause.
        playerView.pause(inFullPlayer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes playback only when programs are loaded, the player exists, the page is in the
        // main screen and AppState does not block playback. A cached pull address is played directly;
        // otherwise it is fetched.
        if (programs != null && !programs.isEmpty() && playerView != null && this.isInMain() && !AppState.getInstance().isPlaybackBlocked()) {
            Domain playing = getPlaying();
            if (TextUtils.isEmpty(playing.getPull())) {
                loadPlayable(playingId, false);
            } else {
                playerView.play(playing, false);
            }
        }
    }

    @Override
    public void setInMain(boolean isMain) {
        super.setInMain(isMain);
        // Leaving the main screen always pauses. Returning resumes only if the fragment is resumed
        // and AppState does not block playback, following the same rule as onResume.
        if (!isMain) {
            if (playerView != null) {
                playerView.pause(false);
            }
        } else {
            if (isResumed() && !AppState.getInstance().isPlaybackBlocked()) {
                if (playerView != null) {
                    playerView.resume(false);
                }
            }
        }
    }

    @Override
    public void stopRefresh() {
        // Null-guarded because this can be called before initView has run.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        refresh();
    }

    @Override
    public void reloadData() {
        // Finds the index of playingId, falling back to 0 when there is no match. It then reloads
        // that program's playable address and the channel page without changing the selection.
        int current = 0;
        for (int i = 0; programs != null && i < programs.size(); i++) {
            Domain program = programs.get(i);
            if (program.getId().equals(playingId)) {
                current = i;
                break;
            }
        }
        programAdapter.notifyDataSetChanged();
        if (programs != null && !programs.isEmpty()) {
            loadPlayable(programs.get(current).getId(), false);
        }
        loadChannels();
    }
}
