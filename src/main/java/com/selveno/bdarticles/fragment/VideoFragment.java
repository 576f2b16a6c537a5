/*
 * Shows one channel's articles as a paged, pull-to-refresh video list and drives a single shared
 * player for that list. The player is looked up by playerTag, which is the class name plus the
 * channel id, so initParams must fix the tag before initData wires the player and the list. List
 * pages arrive through ArticleListLoader, and isLoading plus pageIndex keep requests in order.
 * While a video plays, playRecordKey carries one tracking record across pauses and resumes. A
 * one-second poller and a scroll listener report scroll activity to the presenter and pause any
 * video that scrolls out of view. Share, collect, report and comment actions all flow back into
 * the adapter's rows.
 */
package com.selveno.bdarticles.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArtPlayerFullActivity;
import com.selveno.bdarticles.adapter.VideoManagerListLoadingAdapter;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.fragment.AutoRefreshFragment;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdintegral.data.MissionManager;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.report.ReportPresenter;

import app.entity.IdRecord;
import app.entity.ItemRecord;
import app.entity.CancellableRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.article.presenter.ArticleListLoader;

import app.toast.ToastUtil;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.article.track.ArticleTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.Subscribe;

import app.player.WindowUtils;

import scroll.ScrollListener;

import navigation.AppNavigator;

import network.WebConfig;

import callbacks.VoidCallback;

import report.ReportConfig;

import player.PlayerManager;

import listener.VideoStatusListener;

/**
 * Implements OnRefreshListener through onRefresh, which starts a refresh, and LoadingRecyclerView.LoadListener through
 * onLoadMore.
 */
public class VideoFragment extends AutoRefreshFragment implements OnRefreshListener, LoadingRecyclerView.LoadListener {
    public LoadingRecyclerView videoList;
    public VideoManagerListLoadingAdapter adapter;
    public CustomSmartRefreshLayout refreshLayout;
    public LoadingView loadingView;
    public LinearLayoutManager layoutManager;

    /**
     * Written by the scroll listener on the main thread and read by onPollTick on the executor's
     * thread; a gap of more than 2000 ms counts as idle.
     */
    public volatile long lastScrollTime;
    public ScheduledExecutorService pollExecutor;
    /**
     * Gets the channel id appended in initData, so each channel's fragment uses its own
     * PlayerManager entry; every PlayerManager.get call in this class depends on the tag being
     * final by then.
     */
    public String playerTag = VideoFragment.class.getName();
    /**
     * Null means no play record is open; start builds a key, pause keeps it so a resume continues
     * the same record, and clearRecordKey drops it.
     */
    public String playRecordKey;
    public String shareUrl, shareText, shareTitle, shareImage;

    /**
     * Passed to the adapter's constructor in initList; loader results reach the list through
     * adapter.setData and addData.
     */
    public final ArrayList<Article> articles = new ArrayList<>();
    public final int pageSize = 5;
    /**
     * Pages are 1-based; initData and reloadData reset this to 1, and onResult advances it only
     * after a full page.
     */
    public int pageIndex = 1;
    public ArticleListLoader dataLoader;
    public ReportView reportView;
    public SharePopupWindow sharePopup;
    public ReportPresenter reportSender;
    /**
     * Set before a request is sent and cleared only in the loader's finish callback; until finish
     * runs, loadMore returns false and drops further requests.
     */
    public boolean isLoading = false;
    /**
     * Set when a refresh arrives while a request is running; that reply is dropped and finish then
     * starts the refresh.
     */
    private boolean reloadPending = false;


    public static VideoFragment newInstance(Bundle arguments) {
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_video;
    }

    @Override
    public void initView(View view) {
        videoList = view.findViewById(R.id.videolist);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        loadingView = view.findViewById(R.id.loading);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // A saved "channelid" takes precedence over params; if neither supplies one, or the
        // "ids" key is missing or not an int, the error is logged and channelId keeps its prior
        // value.
        if (savedInstanceState != null && savedInstanceState.containsKey("channelid")) {
            channelId = savedInstanceState.getInt("channelid");
        } else {
            if (params != null) {
                try {
                    JSONObject configObj = new JSONObject(params);
                    channelId = configObj.getInt("ids");

                } catch (JSONException e) {
                    Log.e(playerTag, "config parse error: ", e);
                }
            }
        }
        // Appended only after channelId is settled, because the tag names this channel's player
        // from here on.
        playerTag += channelId;
        // Calls register only when isRegistered reports false for this fragment, so repeated initData calls do not
        // repeat it; onDestroy undoes it with unregister under the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initListener() {}

    @Override
    public void initData() {
        super.initData();
        pageIndex = 1;
        // Clears any orientation listener and installs a fresh ExoPlayer under this tag before the
        // listeners below are attached.
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(null);
        PlayerManager.getInstance(playerTag).setMediaPlayer(new ExoPlayer(activity, playerTag));
        PlayerManager.getInstance(playerTag).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void complete() {
                // Completion ends the record entirely, so a replay of the same video opens a new
                // key in start.
                MissionManager.getInstance(activity).stopTiming();
                clearRecordKey();
            }

            @Override
            public void pause() {
                // Ends the page stat but keeps playRecordKey, so the next start resumes the same
                // record through startPageStat.
                MissionManager.getInstance(activity).stopTiming();
                if (playRecordKey != null) {
                    ArticleTracker.endPageStat(playRecordKey);
                }
            }

            @Override
            public void start() {
                MissionManager.getInstance(activity).startTiming();
                // On the first start the key is built from the article at the adapter's playing
                // position; on later starts the existing key is reused.
                if (playRecordKey == null) {
                    Article article = adapter.getItem(adapter.getPlayingPosition());
                    playRecordKey = ArticleTracker.encodeParams(VideoFragment.this.activity, article, "\u2fb8\u2eda", "home_pg");
                } else {
                    ArticleTracker.startPageStat(playRecordKey);
                }
            }
        });
        // A player error only stops mission timing; the play record stays open until completion, a
        // tracker reset or onDestroy.
        PlayerManager.getInstance(playerTag).setErrorListener(this::stopRecording);
        // initList must run first because the scroll tracking reads adapter and layoutManager.
        initList();
        startScrollTracking();
    }

    /**
     * Sends the final event of the current key (pageStatEvent) and then nulls it; this does nothing when no record
     * is open, so repeated calls are harmless.
     */
    private void clearRecordKey() {
        if (playRecordKey != null) {
            ArticleTracker.pageStatEvent(playRecordKey);
            playRecordKey = null;
        }
    }

    private void stopRecording() {
        MissionManager.getInstance(activity).stopTiming();
    }

    private void initList() {
        layoutManager = new LinearLayoutManager(activity);

        refreshLayout.setOnRefreshListener(this);
        videoList.setLayoutManager(layoutManager);
        adapter = new VideoManagerListLoadingAdapter(articles, activity, playerTag);
        adapter.setPageName(pageName);

        // The loader callback below is created after the adapter and refresh layout, since its
        // methods write to both.
        videoList.setup(layoutManager, adapter);
        videoList.setLoadListener(this);
        adapter.setMoreClickListener(new VideoManagerListLoadingAdapter.MoreClickListener() {
            @Override
            public void onShare(int position) {
                showShare(position);
            }

            @Override
            public void resetTracker() {
                clearRecordKey();
            }

            @Override
            public void onFullScreen(final int position) {
                PlayerManager.PlayerState status = PlayerManager.getInstance(playerTag).getPlayerState();
                // Full screen opens only when something is playing or paused and the position is
                // valid; otherwise the tap is ignored.
                if (status == PlayerManager.PlayerState.PLAYING || status == PlayerManager.PlayerState.PAUSED) {
                    if (position >= 0) {
                        PlayerManager.getInstance(playerTag).pause();
                        // The playback position is saved in the adapter under the article URL
                        // before the launch, so the row can resume from it even if no result comes
                        // back.
                        long playtime = PlayerManager.getInstance(playerTag).getCurrentPositionWhenPlaying();
                        Intent intent = new Intent(activity, ArtPlayerFullActivity.class);
                        intent.putExtra("url", adapter.getItem(position).getUrl());
                        intent.putExtra("TAG", playerTag);
                        Article article = adapter.getItem(position);
                        adapter.savePlayTime(article.getUrl(), playtime);
                        Integer urltype = article.getUrlType();
                        // A null urlType is sent as 0.
                        intent.putExtra("urlType", urltype == null ? 0 : urltype);
                        intent.putExtra("playtime", playtime);
                        intent.putExtra("position", position);
                        launchForResult(intent, this::onPlayResult);
                    }
                }
            }

            //从全屏播放页面返回
            private void onPlayResult(ActivityResult activityResult) {
                // Restores portrait first, then reads playtime (default 0), position (default -1)
                // and url from the result, stores the time under that url and redraws that row.
                WindowUtils.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                long playtime = activityResult.getData().getLongExtra("playtime", 0L);
                int position = activityResult.getData().getIntExtra("position", -1);
                String url = activityResult.getData().getStringExtra("url");
                adapter.savePlayTime(url, playtime);
                adapter.notifyItemChanged(position);
            }
        });
        dataLoader = new ArticleListLoader(activity, new ArticleListLoader.ArticleListCallback() {
            @Override
            public void onResult(List articles, boolean refresh, int ttid, long time) {
                if (reloadPending) {
                    return;
                }
                // A refresh replaces the adapter's data; any other load appends to it.
                if (refresh) {
                    adapter.setData(articles);
                } else {
                    adapter.addData(articles);
                }

                // A page counts as full only at exactly pageSize = 5 articles: with 5 results
                // pageIndex goes from 1 to 2 and loading stays open, while with 3 results
                // pageIndex stays put and the list is marked LOAD_END.
                if (articles.size() == pageSize) {
                    pageIndex++;
                    videoList.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
                } else {
                    videoList.setCanLoadMore(LoadingRecyclerView.LOAD_END);
                }
            }

            @Override
            public void error(int code, String message) {
                // Only shows the message; resetting isLoading and the loading views is left to
                // finish.
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                // Runs after both success and error, and is the only place isLoading is cleared.
                refreshLayout.finishRefresh();
                isLoading = false;
                loadingView.hide();
                if (reloadPending) {
                    reloadPending = false;
                    // Posted, because the loader drops a request made from inside finish.
                    videoList.post(() -> reloadData());
                }
            }
        });
    }


    private void startScrollTracking() {
        lastScrollTime = System.currentTimeMillis();
        // A single thread runs onPollTick, with the first tick after 1 s and each later tick 1 s
        // after the previous one ends.
        pollExecutor = Executors.newScheduledThreadPool(1);
        pollExecutor.scheduleWithFixedDelay(this::onPollTick, 1L, 1L, TimeUnit.SECONDS);
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //记录滚动时间
                lastScrollTime = System.currentTimeMillis();
                // Every scroll event reports active scrolling; onPollTick reports the idle state
                // later.
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(true, VideoFragment.this);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // If the playing row has left the visible range, it is paused, its position is
                // saved by URL, and the playing position is reset to -1; for example, playing row
                // 3 with rows 5 to 8 visible gives 3 < 5, so it pauses.
                int playingPosition = adapter.getPlayingPosition();
                if (playingPosition >= 0) {
                    Article article = adapter.getItem(playingPosition);
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();
                    if (playingPosition > lastVisible || playingPosition < firstVisible) {
                        PlayerManager.getInstance(playerTag).pause();
                        adapter.savePlayTime(article.getUrl(), PlayerManager.getInstance(playerTag).getCurrentPositionWhenPlaying());
                        adapter.setPlayingPosition(-1);
                        adapter.notifyItemChanged(playingPosition);
                    }
                }
            }
        });
    }

    public final void onPollTick() {
        // Example: last scroll at t and a tick at t + 2500 ms gives a gap of 2500 > 2000, so idle
        // is reported, and it is reported again on every tick until the next scroll.
        long gap = System.currentTimeMillis() - lastScrollTime;
        if (gap > 2000) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(false, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The player is released and the executor is shut down so no tick runs after destruction;
        // the open play record is closed before super.onDestroy.
        PlayerManager.release(playerTag, activity);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (pollExecutor != null) {
            pollExecutor.shutdown();
        }
        clearRecordKey();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // onDetach, onPause and onStop all pause the shared player, so playback never continues
        // once the fragment is off screen.
        PlayerManager.getInstance(playerTag).pause();
        super.onDetach();
    }

    @Override
    public void onPause() {
        PlayerManager.getInstance(playerTag).pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        PlayerManager.getInstance(playerTag).pause();
        super.onStop();
    }

    @Override
    public void setInMain(boolean inMain) {
        super.setInMain(inMain);
        // Leaving the main position pauses playback, while returning does not restart it.
        if (!inMain) {
            PlayerManager.getInstance(playerTag).pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doApproveSuccessEvent(ItemRecord e) {
        if (adapter != null) {
            int position = adapter.indexOf(e.getId());
            if (position >= 0) {
                RecyclerView.ViewHolder vh = videoList.findViewHolderForAdapterPosition(position);
                if (vh instanceof VideoManagerListLoadingAdapter.ViewHolder) {
                    adapter.updateApprove((VideoManagerListLoadingAdapter.ViewHolder) vh, e, position);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCollectSuccessEvent(CancellableRecord e) {
        if (adapter != null) {
            List<Article> articles = adapter.getData();
            for (Article article : articles) {
                // Every article with the same clientContentId is updated, but no row is redrawn;
                // the flag is read the next time showShare runs.
                if (article.getClientContentId().equals(e.getId())) {
                    article.setCollected(!e.isCancelled());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCommentSuccessEvent(IdRecord e) {
        if (adapter != null) {
            // Uses the same lookup as the approve event; only a bound row of the adapter's
            // ViewHolder type is refreshed.
            int position = adapter.indexOf(e.getId());
            if (position >= 0) {
                RecyclerView.ViewHolder vh = videoList.findViewHolderForAdapterPosition(position);
                if (vh instanceof VideoManagerListLoadingAdapter.ViewHolder) {
                    adapter.updateComment((VideoManagerListLoadingAdapter.ViewHolder) vh, position);
                }
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        refresh();
    }

    @Override
    public void stopRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void autoRefresh() {
        super.autoRefresh();
        // The refresh layout is null until initView runs, so an early autoRefresh only runs the
        // superclass part.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public boolean onLoadMore() {
        return loadMore();
    }

    @Override
    public void onPageLeave() {
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }

    @Override
    public void onPageHide() {
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }

    @Override
    public void reloadData() {
        // Resets paging and re-enables loading before the request; if a load is in flight, the
        // refresh is sent once it finishes.
        pageIndex = 1;
        videoList.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        if (!loadMore()) {
            reloadPending = true;
        }
    }

    private boolean loadMore() {
        // Before initList creates the loader there is nothing to load, and true is still returned.
        if (dataLoader == null) {
            return true;
        }
        if (isLoading) {
            return false;
        }
        isLoading = true;
        dataLoader.loadPage(pageIndex, pageSize, channelId);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that initData checks first.
        outState.putInt("channelid", channelId);
    }

    private void showShare(int position) {
        final Article article = adapter.getItem(position);
        final boolean collected = article.isCollected();
        // URLs starting with "<iframe" get a different share page; both paths use the WebConfig
        // host plus the article's clientContentId and divcol.
        if (article.getUrl().startsWith("<iframe")) {
            shareUrl = "https://" + WebConfig.getInstance().getUrl() + "/NRpaisss/NRfx_pl.html?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        } else {
            shareUrl = "https://" + WebConfig.getInstance().getUrl() + "/NRpaisss/plwfx_yhf.html?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        }
        shareText = article.getAbstracts();
        shareTitle = article.getTitle();
        // Only abstracts longer than 21 characters are cut: a 25-character abstract becomes its
        // first 20 characters plus "…", while one of exactly 21 characters is kept whole.
        if (shareText != null && shareText.length() > 21) {
            shareText = shareText.substring(0, 20) + "…";
        }
        shareImage = article.getWxShareImg();

        // The popup is built once and reused; the report item with code 9 is added at that point
        // only if reporting is enabled.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(activity, false, true, ArticleSdkConfig.getInstance().getShareOption());
            if (ReportConfig.getInstance().isEnabled()) {
                sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
        }
        // bound on every call so that the clicked item acts on the article being shared now
        sharePopup.setItemClickListener((shareitem, iscancellshare) -> onShareItemClick(position, article, shareitem, iscancellshare));
        sharePopup.setShareData(shareTitle, shareUrl, shareText, shareImage);
        // The collected state is read before the popup opens, so it reflects the latest collect
        // events.
        sharePopup.setCollected(collected);
        sharePopup.show(activity.getWindow());
    }

    public final void onShareItemClick(int position, Article article, int shareitem, boolean iscancellshare) {
        // Codes 3, 9 and 11 toggle collect, open the report dialog and open the article; any other
        // code is ignored here.
        switch (shareitem) {
            case 3:
                adapter.toggleCollect(position);
                break;
            case 9:
                showReportDialog(article.getClientContentId(), article.getDivcol());
                break;
            case 11:
                AppNavigator.handleShareItem(activity, article);
                break;
        }
    }

    public final void showReportDialog(String docid, String divcol){
        // One ReportView is reused; only its listener changes per article.
        if (reportView == null) {
            reportView = new ReportView(activity);
        }
        // bound on every call so that the report goes to the current article
        reportView.setListener(type -> {
            onReportSubmitted(docid, divcol, type);
        });
        reportView.show();
    }

    public final void onReportSubmitted(String docid, String divcol, ReportType type) {
        // The dialog is hidden right after the request is sent, not after the result arrives.
        submitReport(type, docid, divcol);
        reportView.hide();
    }

    public final void submitReport(ReportType type, String docid, String divcol) {
        // A new parameter object is built for each report, with classify 1, del 0, the fixed type
        // string, and the category code and name taken from the chosen ReportType.
        SendReportParam sendReportParam = new SendReportParam();
        sendReportParam.setClassify(1);
        sendReportParam.setType("1663225440690");
        sendReportParam.setCategory(type.getCode());
        sendReportParam.setCategoryText(type.getName());
        sendReportParam.setTableId(docid);
        sendReportParam.setDivcol(divcol);
        sendReportParam.setDel(0);
        // The sender is built once with a callback that shows a success toast or the error
        // message; later reports reuse it.
        if (reportSender == null) {
            reportSender = new ReportPresenter(activity, new VoidCallback() {
                @Override
                public void onDone() {
                    ToastUtil.show("举报成功");
                }

                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {

                }
            });
        }
        reportSender.sendReport(sendReportParam);
    }
}
