/*
 * Plays one video at the top of the screen and shows a paged list of the channel's video articles
 * below it; tapping an item switches playback to it. initData reads the intent extras and picks a
 * start path. With a parcelled article it plays that article and loads the list without autoplay.
 * With an id and divcol it fetches the detail first. Otherwise it loads the list and plays the
 * first item. Every player call goes through PlayerManager keyed by tag. The player callbacks,
 * playCurrentArticle and onDestroy share pendingCacheKey to open, pause and close one read-time
 * tracking session per article.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.LeftVideoArticleAdapter;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.qttrack.TrackAgent;
import com.selveno.bdintegral.data.MissionManager;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import app.article.presenter.ArticleActionManager;
import app.article.presenter.ArticleDetailLoader;
import app.article.presenter.ArticleListLoader;
import app.article.track.ArticleTracker;
import app.screen.ScreenUtils;
import app.settings.AppFlags;
import app.toast.ToastUtil;
import model.IdItem;

import player.PlayerManager;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import listener.OrientationListener;
import listener.VideoSizeListener;
import listener.VideoStatusListener;

import org.greenrobot.eventbus.EventBus;

import media.CustomMediaPlayer;

import statusbar.StatusBarUtil;
import app.player.WindowUtils;

import navigation.AppNavigator;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Is its own pull-to-refresh and load-more handler and handles back-button clicks. initData uses
 * views assigned in initView, so it must run after it.
 */
public class VideoPlayListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * The same key goes to every PlayerManager call, to videoView.setName and to ControlPanel, so
     * all of them address one player instance.
     */
    private String tag = "VideoPlayListActivity";
    /**
     * Next page to request. It starts at 1, is reset to 1 on refresh, and grows only when a page
     * comes back non-empty; page 1 replaces the adapter data and later pages append to it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private String articleId;
    private String divColumn;

    private int channelId;

    private VideoView videoView;
    private RecyclerView listView;
    private LeftVideoArticleAdapter videoListAdapter;


    /**
     * Last size reported by the player; both stay 0 until the first callback, which makes
     * fitVideoToScreenWidth return early.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    private BaseImageView shareButton;
    //返回上一级按钮
    private BaseImageView backButton;

    private TextView topText;
    private BaseImageView topPicture;

    private CustomSmartRefreshLayout refreshLayout;

    private LinearLayout pageContainer;

    private Article currentArticle;

    private ControlPanel controlPanel;

    private ArticleActionManager readReporter;
    private ArticleListLoader articleListLoader;
    private ArticleDetailLoader articleDetailLoader;

    /**
     * Key of the open read-time session, or null when none is open; start() creates it and
     * clearPendingCacheKey closes it.
     */
    private String pendingCacheKey;

    //本次列表请求返回后是否自动播放第一条
    private boolean autoPlayFirst;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when started from a non-Activity context, as Android requires.
     * It never sets the "article" extra that initData also reads.
     */
    public static void launch(Context context, int channelId, String articleId, String divColumn) {
        Intent i = new Intent(context, VideoPlayListActivity.class);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtra("channelId", channelId);
        i.putExtra("id", articleId);
        i.putExtra("divcol", divColumn);
        context.startActivity(i);
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initData() {
        AppNavigator.attach(this);

        Intent i = getIntent();
        if (i != null) {
            channelId = i.getIntExtra("channelId", 0);
            // Null when the caller passed no parcelled article, which sends initData to the
            // id/divcol or plain-list path.
            currentArticle = i.getParcelableExtra("article");

            articleId = i.getStringExtra("id");
            divColumn = i.getStringExtra("divcol");
        }

        backButton.setOnClickListener(this);

        initPlayer();

        //构建初始化列表数据
        pageIndex = 1;
        videoListAdapter = new LeftVideoArticleAdapter(this);
        listView.setAdapter(videoListAdapter);
        videoListAdapter.setItemClickListener(VideoPlayListActivity.this::onArticleSelected);
        listView.setLayoutManager(new LinearLayoutManager(this));

        //刷新
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // On READ it posts the articleId argument, the client content id that was marked read.
        readReporter = new ArticleActionManager(this, this, new ArticleActionManager.ActionListener() {
            @Override
            public void onAction(ArticleActionManager.ActionType type, String articleId, int divcol) {
                if (type == ArticleActionManager.ActionType.READ) {
                    EventBus.getDefault().post(new IdItem(articleId));
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });

        // An article handed over directly is played at once; the list then loads with autoplay off
        // so playback is not replaced.
        if (currentArticle != null) {
            //直接播放
            playCurrentArticle();
            //加载正式视频列表
            loadVideoList(false);
            return;
        }

        // Both id and divcol are needed to fetch a detail; if either is missing, the first list
        // item is played instead.
        if (articleId != null && divColumn != null) {
            // 加载详情数据,并显示
            loadSingleArticle();
        } else {
            loadVideoList(true);
        }
    }

    /**
     * Registers the size, status and error listeners before the video view and control panel are
     * set up. videoView.init() runs before setControlPanel attaches the panel built with the same
     * tag.
     */
    private void initPlayer() {
        PlayerManager.getInstance(tag).setOnOrientationChangeListener(new OrientationListener());
        PlayerManager.getInstance(tag).setVideoSizeChangedListener(new VideoSizeListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                videoWidth = width;
                videoHeight = height;
                //根据视频宽高调整播放器的视图
                fitVideoToScreenWidth();
            }
        });
        PlayerManager.getInstance(tag).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void complete() {
                //停止时长计时
                MissionManager.getInstance(VideoPlayListActivity.this).stopTiming();
                //清除播放缓存key,触发一次停止阅读埋点
                clearPendingCacheKey();
            }

            // Ends only the current stat segment and keeps the key, so the next start() resumes
            // the same session instead of opening a new one.
            @Override
            public void pause() {
                //停止时长计时
                MissionManager.getInstance(VideoPlayListActivity.this).stopTiming();
                //停止当前阅读计时
                if (pendingCacheKey != null) {
                    ArticleTracker.endPageStat(pendingCacheKey);
                }
            }

            // The first start after the key was cleared opens a new session for currentArticle.
            // Later starts, such as resuming after pause, restart stat on the existing key.
            @Override
            public void start() {
                //开始时长计时
                MissionManager.getInstance(VideoPlayListActivity.this).startTiming();
                //封装相关参数
                if (pendingCacheKey == null) {
                    pendingCacheKey = ArticleTracker.encodeParams(VideoPlayListActivity.this, VideoPlayListActivity.this.currentArticle, "其他⻚", "other_pg");
                } else {
                    ArticleTracker.startPageStat(pendingCacheKey);
                }
            }
        });
        PlayerManager.getInstance(tag).setErrorListener(() -> {
            handlePlaybackError();
        });

        videoView.setName(tag);
        // On a screen-mode change, the fullscreen flag is cleared and the transparent status bar
        // is restored.
        videoView.setChangeScreenListener(VideoPlayListActivity.this::showStatusBar);

        controlPanel = new ControlPanel(this, tag);
        videoView.init();

        controlPanel.hideBackButton();
        controlPanel.hideProjectionButton();

        videoView.setControlPanel(controlPanel);
    }

    private void showStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        StatusBarUtil.setTranslucent(VideoPlayListActivity.this);
        StatusBarUtil.setStatusBarColor(VideoPlayListActivity.this, com.selveno.bdviews.R.color.trans_0);
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        setContentView(R.layout.activity_video_play_list);
        videoView = findViewById(R.id.video_player);
        listView = findViewById(R.id.video_list);
        refreshLayout = findViewById(R.id.video_refresh);
        backButton = findViewById(R.id.back_btn);

        topPicture = findViewById(R.id.top_pic);
        topText = findViewById(R.id.top_text);
        shareButton = findViewById(R.id.share_btn_top);
        pageContainer = findViewById(R.id.page_out);

        // Top type 1 with a configured bitmap swaps the text title for the image; any other
        // setting keeps the layout's default title.
        if (ArticleSdkConfig.getInstance().getArticleDetailTopType() == 1 && ArticleSdkConfig.getInstance().getArticleDetailTopBitmap() != null) {
            topText.setVisibility(View.GONE);
            topPicture.setVisibility(View.VISIBLE);
            topPicture.setImageBitmap(ArticleSdkConfig.getInstance().getArticleDetailTopBitmap());
        }
    }

    @Override
    public void onStatusBarHeight(int topInset) {
        // Pushes the whole page below the system inset so the player is not drawn under the status
        // bar.
        pageContainer.setPadding(0, topInset, 0, 0);
    }

    /**
     * Landscape sets a new orientation listener and portrait removes it; both recompute the player
     * height from the stored video size.
     */
    @Override
    public void lockPortrait() {
        videoView.setReqOrientation(true);
        PlayerManager.getInstance(tag).setOnOrientationChangeListener(new OrientationListener());

        fitVideoToScreenWidth();
    }

    @Override
    public void unlockOrientation() {

        videoView.setReqOrientation(false);
        PlayerManager.getInstance(tag).setOnOrientationChangeListener(null);

        fitVideoToScreenWidth();
    }

    /**
     * Autoplay is requested only when nothing has been chosen yet, for example after the first
     * detail and list loads failed; otherwise the playing video keeps running.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        //重置页码
        pageIndex = 1;
        //如果是初始化状态触发刷新,则播放当前视频,否则仅刷新列表
        loadVideoList(currentArticle == null);
    }

    /**
     * Handled the same way as completion: the duration timer stops and the read session is closed
     * with its final event.
     */
    private void handlePlaybackError(){
        //停止时长计时
        MissionManager.getInstance(VideoPlayListActivity.this).stopTiming();
        //清除缓存key,触发一次停止阅读阅读埋点
        clearPendingCacheKey();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadVideoList(false);
    }

    //在左侧列表中点击了新的条目
    private void onArticleSelected(Article article){
        //第一步保存当前条目
        currentArticle = article;
        //第二步播放当前条目
        playCurrentArticle();
    }

    /**
     * Emits the final stat event once and nulls the key, so repeated calls do nothing until
     * start() opens a new session.
     */
    private void clearPendingCacheKey(){
        if (pendingCacheKey != null) {
            //产生一次最后的阅读埋点
            ArticleTracker.pageStatEvent(pendingCacheKey);
            pendingCacheKey = null;
        }
    }

    //加载真实文章数据
    private void loadVideoList(boolean autoPlay) {
        // Kept in a field because the list callback is built once and reused. The flag of the
        // latest call applies to whichever response arrives next.
        autoPlayFirst = autoPlay;
        if (articleListLoader == null) {
            articleListLoader = new ArticleListLoader(this, new ArticleListLoader.ArticleListCallback() {
                @Override
                public void onResult(List clientContentList, boolean endPage, int currentPage, long totalCount) {
                    if (clientContentList != null) {
                        // Example: after a refresh pageIndex is 1, so ten returned items replace
                        // the list and pageIndex becomes 2. Load more then requests page 2,
                        // appends, and moves the index to 3. An empty page leaves the index
                        // unchanged, so the same page is asked for again.
                        if (VideoPlayListActivity.this.pageIndex == 1) {
                            VideoPlayListActivity.this.videoListAdapter.setData(clientContentList);
                        } else {
                            VideoPlayListActivity.this.videoListAdapter.addData(clientContentList);
                        }

                        //页码递增
                        if (clientContentList.size() > 0) {
                            VideoPlayListActivity.this.pageIndex++;
                            // Plays the first item of the page just received; load more always
                            // passes false, so only refresh and start-up paths switch the video
                            // here.
                            if (VideoPlayListActivity.this.autoPlayFirst) {
                                VideoPlayListActivity.this.currentArticle = (Article) clientContentList.get(0);
                                VideoPlayListActivity.this.playCurrentArticle();
                            }
                        }
                    }
                }

                @Override
                public void error(int ec, String em) {
                    ToastUtil.show(em);
                }

                @Override
                public void finish() {
                    // Stops both indicators regardless of which gesture started the request.
                    VideoPlayListActivity.this.refreshLayout.finishRefresh();
                    VideoPlayListActivity.this.refreshLayout.finishLoadMore();
                }
            });
        }

        articleListLoader.loadPage(pageIndex, pageSize, channelId);
    }

    //加载真实文章数据
    private void loadSingleArticle() {
        if (articleDetailLoader == null) {
            // On success the fetched article plays and the list loads without autoplay. On error
            // the screen falls back to the list with autoplay, so something still plays.
            articleDetailLoader = new ArticleDetailLoader(this, this, new ArticleDetailLoader.ArticleDetailCallback() {
                @Override
                public void onDetail(Article clientContent, boolean fromCache) {
                    //当前文章
                    VideoPlayListActivity.this.currentArticle = clientContent;
                    //播放视频
                    VideoPlayListActivity.this.playCurrentArticle();
                    //加载列表
                    loadVideoList(false);
                }

                @Override
                public void error(int ec, String em) {
                    loadVideoList(true);
                }

                @Override
                public void finish() {
                    VideoPlayListActivity.this.refreshLayout.finishRefresh();
                }
            });
        }

        articleDetailLoader.loadDetail(articleId, divColumn, false);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton){
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player, then closes any open read session so its final event is still sent.
        PlayerManager.release(tag, this);
        clearPendingCacheKey();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        PlayerManager.getInstance(tag).pause();

        TrackAgent.pageEnd();

        // Only when AppFlags.isMuted is set and the screen is not closing, it saves the current
        // play position under the article URL together with its detail tracking params.
        if(AppFlags.isMuted && !isFinishing()) {
            if(this.currentArticle!=null) {
                AppNavigator.savePlayState(
                this,
                this.currentArticle.getUrl(),
                PlayerManager.getInstance(tag).getCurrentPositionWhenPlaying(),
                ArticleTracker.buildDetailParams(this.currentArticle)
                );
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Returning to the screen reapplies the window layout: fullscreen if the player's view was
        // fullscreen, otherwise the transparent status bar.
        VideoView videoView = PlayerManager.getInstance(tag).getCurrentVideoView();
        if (videoView != null) {
            if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                WindowUtils.setFullScreenWindowLayout(getWindow());
            } else {
                StatusBarUtil.setTranslucent(VideoPlayListActivity.this);
                StatusBarUtil.setStatusBarColor(VideoPlayListActivity.this, com.selveno.bdviews.R.color.trans_0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with TrackAgent.pageEnd() in onPause to bound this screen's visit.
        TrackAgent.pageStart(VideoPlayListActivity.this, "列表页", "视频播放列表");

        // Reads and clears the position saved in onPause, seeks only if it is positive, and always
        // resumes the player in this mode.
        if(AppFlags.isMuted) {
            long seekPosition =AppNavigator.getSavedPosition(this);
            AppNavigator.clearSavedPosition(this);

            if(seekPosition > 0) {
                PlayerManager.getInstance(tag).seekTo(seekPosition);
            }

            PlayerManager.getInstance(tag).resume();
        }
    }

    /**
     * Closes the previous article's session first, even when there is nothing new to play. The
     * player is paused and started before its media player is replaced.
     */
    private void playCurrentArticle() {

        clearPendingCacheKey();

        if (currentArticle == null) {
            return;
        }

        if (controlPanel != null) {
            controlPanel.setCover(currentArticle.getFirstCover());
        }

        PlayerManager.getInstance(tag).pause();
        PlayerManager.getInstance(tag).resume();
        // getUrlType is checked for null before the comparison unboxes it. Type 1 uses
        // CustomMediaPlayer and hides the progress views; every other value uses ExoPlayer and
        // shows them again.
        if (currentArticle.getUrlType() != null && currentArticle.getUrlType() == 1) {
            PlayerManager.getInstance(tag).setMediaPlayer(new CustomMediaPlayer(this, tag));
            controlPanel.hideProgressViews();
        } else {
            PlayerManager.getInstance(tag).setMediaPlayer(new ExoPlayer(this, tag));
            controlPanel.showProgressViews();
        }

        // The URL must be set before prepare(); the article is marked read at once, not when
        // playback ends.
        videoView.setUp(currentArticle.getUrl());
        videoView.start();

        //直接标记已读
        readReporter.markRead(currentArticle.getClientContentId(), currentArticle.getDivcol(), -1);
    }

    /**
     * Scales the player to the full screen width and keeps the video's aspect ratio. Example: a
     * 1920x1080 video on a 1080-wide screen gives 1080*1080/1920, which integer division truncates
     * to 607. Multiplying before dividing avoids losing precision.
     */
    private void fitVideoToScreenWidth() {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }

        int targetWidth = ScreenUtils.getScreenWidth(this);
        int targetHeight = videoHeight * targetWidth / videoWidth;
        videoView.setVideoSize(targetWidth, targetHeight);
    }
}
