/*
 * Shows either a live TV page or a broadcast page, chosen by page_type in the config: 0 means TV
 * and any other value means broadcast. initData starts the same two-second scroll-idle detection
 * used elsewhere and shows either the TV player or the broadcast cover. It then starts two
 * independent loads. loadPrograms fetches the group's programs through Retrofit and RxJava and
 * keeps the current selection. loadPage uses a presenter to fill the channel and article sections.
 * The TV player follows pause, resume and main-tab changes and is released on destroy. The
 * fragment registers with EventBus in initParams, unregisters in onDestroy, and forwards
 * playing and read events to its child views.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import network.ApiClient;
import network.ApiObserver;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import callbacks.JsonCallback;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Tv3Page;
import com.selveno.bdlive.view.BottomArticleView;
import com.selveno.bdlive.view.ChannelScrollView;
import com.selveno.bdlive.view.LiveBroadcastCoverView;
import com.selveno.bdlive.view.LiveTvView;
import com.selveno.bdlive.view.LiveViewTitle;
import com.selveno.bdlive.view.ProgramScrollView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import reactive.AutoDisposeConverters;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.live.LiveApi;
import app.live.Tv3PagePresenter;

import mainthread.MainSchedulers;

import model.IdItem;
import model.TypedIdItem;

import navigation.AppNavigator;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import background.IoSchedulers;

import app.toast.ToastUtil;

public class LiveFragment3 extends PageFragment implements OnRefreshListener {

    public LiveTvView tvPlayer;

    public LiveBroadcastCoverView broadcastCover;

    public ProgramScrollView programScroll;
    public ChannelScrollView channelScroll;
    public BottomArticleView bottomArticles;

    public LiveViewTitle programTitle;
    public LiveViewTitle channelTitle;
    public LiveViewTitle newsTitle;
    public NestedScrollView scrollView;
    public CustomSmartRefreshLayout refreshLayout;
    public ScheduledExecutorService refreshExecutor; // 定时检测滚动是否停止的线程池
    public volatile long lastScrollTime; // 最后滚动时间

    /**
     * 0 selects the TV layout; the forwarding of playing events to the program list checks for
     * exactly 1.
     */
    public int pageType;
    /**
     * Sent as the group argument of getGroupDomains.
     */
    public String groupId;
    /**
     * Created on the first loadPage call and reused on every later refresh.
     */
    public Tv3PagePresenter pageLoader;

    public static LiveFragment3 newInstance(Bundle args) {
        Bundle bundle = args;
        LiveFragment3 fragment = new LiveFragment3();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_live3;
    }

    @Override
    public void initParams(Bundle args) {
        super.initParams(args);
        try {
            // If parsing fails, pageType stays 0 (TV) and groupId stays null, unless page_type was
            // read before group_id failed.
            JSONObject configObject = new JSONObject(params);
            pageType = configObject.getInt("page_type");
            groupId = configObject.getString("group_id");
        } catch (JSONException e) {
            Log.e(TAG, "config parse error: ", e);
        }
        // The check keeps a repeated initParams call from registering twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    
    @Override
    public void onLazyLoad() {

    }

    @Override
    public void initData() {
        super.initData();
        // Same idle detection as the scroll handler: any scroll resets the clock, and after more
        // than 2000 ms of quiet the listener is told scrolling has stopped.
        lastScrollTime = System.currentTimeMillis();
        refreshExecutor = Executors.newScheduledThreadPool(1);
        refreshExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if(System.currentTimeMillis() - lastScrollTime > 2000) {
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(false, LiveFragment3.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY));
        // The title shows TV-channel text for a TV page and broadcast-channel text otherwise.
        programTitle.setText(pageType == 0 ? "电视频道" : "广播频道");
        tvPlayer.setVisibility(pageType == 0 ? View.VISIBLE : View.GONE);
        broadcastCover.setVisibility(pageType == 0 ? View.GONE : View.VISIBLE);
        programScroll.setListener(new ProgramScrollView.OnProgramClickListener() {
            @Override
            public void onProgramClick(Domain program) {
                // TV programs play inline. Broadcast programs update the cover and then open a
                // player with the m3u8 URL read from the program's pull JSON. If that JSON is
                // invalid or has no m3u8 key, the cover is still updated but no navigation
                // happens.
                if(pageType == 0) {
                    tvPlayer.play(program, true);
                } else {
                    broadcastCover.setCurrent(program);
                    String m3u8 = "";
                    try {
                        JSONObject urlObj = new JSONObject(program.getPull());
                        m3u8 = urlObj.getString("m3u8");
                    } catch (JSONException e) {
                        return;
                    }
                    AppNavigator.showFloatWindow(activity, program, m3u8, 0L, true);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // The two loads run in parallel in no fixed order, and each one calls v on the refresh
        // layout when it finishes.
        loadPrograms();
        loadPage();

    }

    @Override
    public void initView(View rootView) {
        tvPlayer = rootView.findViewById(R.id.tv_player);
        broadcastCover = rootView.findViewById(R.id.broadcast_cover);
        programScroll = rootView.findViewById(R.id.program_scroll);
        channelScroll = rootView.findViewById(R.id.channel_scroll);
        bottomArticles = rootView.findViewById(R.id.bottom_arts);
        programTitle = rootView.findViewById(R.id.program_scroll_title);
        scrollView = rootView.findViewById(R.id.scroll);
        refreshLayout = rootView.findViewById(R.id.refresh);
        channelTitle = rootView.findViewById(R.id.channel_title);
        newsTitle = rootView.findViewById(R.id.news_title);
    }

    @Override
    public void stopRefresh() {
        if(refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void reloadData() {
        loadPrograms();
        loadPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is only released for TV pages, where it is the visible component.
        if(pageType == 0) {
            tvPlayer.release();
        }
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(refreshExecutor != null) {
            refreshExecutor.shutdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The TV player stops while the fragment is paused. onResume replays whatever the program
        // list marks as playing.
        if(pageType == 0 && tvPlayer != null) {
            tvPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(pageType == 0 && tvPlayer != null) {
            Domain domain = programScroll.getPlaying();
            if(domain != null) {
                tvPlayer.play(domain, false);
            }
        }
    }

    @Override
    public void setInMain(boolean inMain) {
        super.setInMain(inMain);
        // Leaving the main screen always pauses the player. Coming back resumes it only while this
        // fragment is visible.
        if(!inMain) {
            if(tvPlayer != null) {
                tvPlayer.pause();
            }
        } else if(isVisible()) {
            if(tvPlayer != null) {
                tvPlayer.resume();
            }
        }
    }

    public void loadPage() {
        // The callback refers to this fragment's views, so they must be bound before the first
        // load.
        if(pageLoader == null) {
            pageLoader = new Tv3PagePresenter(activity, this, new JsonCallback() {
                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                }

                @Override
                public void onObject(Object data) {
                    showPage((Tv3Page) data);
                }

                public void showPage(Tv3Page page) {

                    // A null or empty channel list hides the title and the scroller together, so
                    // neither is shown alone.
                    if(page.getChannels() == null || page.getChannels().isEmpty()) {
                        channelTitle.setVisibility(View.GONE);
                        channelScroll.setVisibility(View.GONE);
                    } else {
                        channelTitle.setVisibility(View.VISIBLE);
                        channelScroll.setVisibility(View.VISIBLE);
                        channelScroll.setData(page.getChannels());
                    }

                    if(page.getArticles() == null || page.getArticles().isEmpty()) {
                        newsTitle.setVisibility(View.GONE);
                        bottomArticles.setVisibility(View.GONE);
                    } else {
                        newsTitle.setVisibility(View.VISIBLE);
                        bottomArticles.setVisibility(View.VISIBLE);
                        bottomArticles.setArticles(pageType, page.getArticles());
                    }
                }

                @Override
                public void error(int code, String description) {
                    ToastUtil.show(description);
                }
            });
        }
        // pageIndex is inherited and passed through unchanged.
        pageLoader.loadTv3Page(channelId);
    }

    public void loadPrograms() {
        // The request is made on the IO scheduler and handled on the main thread. AutoDispose ties
        // the subscription to the fragment's lifecycle so callbacks stop once that scope ends.
        ApiClient.getInstance(activity).getRetrofit().create(LiveApi.class).getGroupDomains(groupId, 1)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver(activity) {
                    @Override
                    public void onFinish() {
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        // Any code other than 200 is ignored here. onFinish still runs and ends
                        // the refresh.
                        if (result.getCode() == 200) {
                            List<Domain> domains = (List<Domain>) result.getData();
                            if(pageType != 0) {
                                broadcastCover.setData(domains);
                            }
                            // Keeps the current channel selected across refreshes. Example: if id
                            // 7 is playing and the new list is [5, 7, 9], selected becomes 1. If
                            // the id is missing, the first item is chosen, and the loop has no
                            // break, so with duplicate ids the last match wins.
                            int selected = 0;
                            Domain currentPlaying = programScroll.getPlaying();
                            if(currentPlaying != null) {
                                for(int i = 0; i < domains.size(); i++) {
                                    if(currentPlaying.getId().equals(domains.get(i).getId())) {
                                        selected = i;
                                    }
                                }
                            }
                            programScroll.setPrograms(domains, selected);
                            if(!domains.isEmpty()) {
                                if (pageType == 0) {//如果是电视把选中的频道交给tvPlayer播放
                                    // The playing position only moves when play reports success.
                                    if(tvPlayer.play(domains.get(selected), false)) {
                                        programScroll.setPlayingPosition(selected);
                                    }
                                } else {
                                    broadcastCover.setCurrent(domains.get(selected));
                                }
                            }
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPlayingEvent(TypedIdItem event) {
        if(bottomArticles != null) {
            bottomArticles.onPlayingEvent(event);
        }
        if(programScroll != null && pageType == 1) {
            programScroll.onPlayingEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(IdItem event) {
        if(bottomArticles != null) {
            bottomArticles.onReadSuccess(event);
        }
    }

    /**
     * Same as the scroll handler in initData: it stamps the time used by the idle check and
     * reports that scrolling is active.
     */
    private void onScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        lastScrollTime = System.currentTimeMillis();
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(true, this);
        }
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        refresh();
    }
}
