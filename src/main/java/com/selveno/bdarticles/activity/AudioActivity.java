/*
 * Runs a full-screen audio player for articles that drives a media session service through an
 * asynchronously connected MediaController. After connecting, it reads the launching intent (deep
 * link, service relaunch, article list or single id), may fetch article details and older pages,
 * then hands the list and index to the service for playback. The `articles` list and `position`
 * index are shared with the service and re-read from it on resume and on every media item change.
 * A 100 ms background timer and player callbacks keep the seek bar, play button, rotating cover
 * and menu dialog in step with the controller.
 */
package com.selveno.bdarticles.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.service.ArticleSessionPlayerService;
import com.selveno.bdarticles.view.AudioMenuDialog;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.article.presenter.ArticleDetailLoader;
import app.article.presenter.PagedArticleLoader;
import app.article.track.ArticleTracker;
import app.glide.ImageLoader;
import app.toast.ToastUtil;

import statusbar.StatusBarUtil;
import navigation.AppNavigator;
import network.WebConfig;
import report.ReportConfig;
import share.ShareAddresses;

public class AudioActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Player.Listener {

    /**
     * Page name passed to ArticleTracker with every collect event from this screen.
     */
    public final String pageTitle = "音频页";
    
    public ImageView startButton;
    public ImageView preButton;
    public ImageView nextButton;
    public ImageView coverImage;
    public ImageView nextCoverImage;
    public TextView titleTextView;
    public TextView introTextView;
    public ImageView backButton;
    public ImageView shareButton;
    public ImageView menuButton;
    public RelativeLayout rootLayout;
    public SeekBar seekBar;
    public ArticleDetailLoader articleLoader;
    public PagedArticleLoader listLoader;
    public AudioMenuDialog audioMenu;
    public SharePopupWindow sharePopupWindow;
    public ReportDialog reportDialog;
    /**
     * Playlist shown on screen; index `position` selects the current article and is also used as
     * the controller's media item index.
     */
    public ArrayList<Article> articles;

    public int position;
    /**
     * A value of -1 means unknown; the detail callback then fills it from the loaded article.
     */
    public int channelId;
    /**
     * Paging cursor for fetchArticleList, taken from the earliest loaded article.
     */
    public long orderTime;
    public MediaController mediaController;
    public ScheduledExecutorService progressExecutor;
    /**
     * True while the user drags the seek bar, so timer and discontinuity updates do not move the
     * thumb under the finger.
     */
    public boolean seekTracking = false;
    /**
     * Becomes true once the list is final and playback has been handed to the service;
     * handleIntent resets it.
     */
    public boolean articlesLoaded = false;
    /**
     * Read from the intent; when set, state is copied from the running service instead of being
     * loaded again.
     */
    public boolean launchedFromService;

    public ObjectAnimator rotateAnimator;
    /**
     * One full 360-degree turn of the cover takes 10 s.
     */
    public final long rotationDuration = 10000L;

    public static void startWithId(Context context, String id, String divcol) {
        Intent intent = new Intent(context, AudioActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("divcol", divcol);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an Activity, such as a service or the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * handleIntent plays this list from `position`; channelId becomes the paging filter for
     * loading older items.
     */
    public static void startWithList(Context context, ArrayList<Article> articles, int position, int channelId) {
        Intent intent = new Intent(context, AudioActivity.class);
        intent.putParcelableArrayListExtra("data", articles);
        intent.putExtra("position", position);
        intent.putExtra("channelId", channelId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Copies list, index and channel from the service singleton so the screen matches what is
     * really playing. If the service or its list is null it returns early and every field stays
     * unchanged.
     */
    public final void restoreFromService() {
        ArticleSessionPlayerService service = ArticleSessionPlayerService.getInstance();
        if (service == null) {
            return;
        }
        this.articles = service.getArticles();
        if (this.articles == null) {
            return;
        }
        this.position = service.getPosition();
        this.channelId = service.getChannelId();
        this.articlesLoaded = true;
        if (mediaController != null) {
            updatePlayState(mediaController.isPlaying());
        }
        setViewData(articles.get(position));
        if (audioMenu != null && audioMenu.isShowing()) {
            // Progress is reset to 0 here; the timer fills in the real percentage on its next
            // tick.
            audioMenu.setPlayback(position, 0);
        }
    }

    private void setViewData(Article article) {
        ImageLoader.loadErrorPlaceholder(this, article.getFirstCover(), coverImage, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
        titleTextView.setText(article.getTitle());
        introTextView.setText(article.getAbstracts());
        // The preview cover wraps around the list: with 5 articles and position 4 it shows index
        // 0, and with 1 article it shows the current cover again.
        ImageLoader.loadErrorPlaceholder(this, articles.get((position + 1) % articles.size()).getFirstCover(), nextCoverImage, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
    }

    /**
     * Creates the menu dialog once and reuses it on later calls. Choosing an entry flushes pending
     * tracking for the old item before jumping to the new one.
     */
    public final void showAudioMenu() {
        if (audioMenu == null) {
            audioMenu = new AudioMenuDialog(this);
            audioMenu.setListener(new AudioMenuDialog.MenuListener() {
                @Override
                public void onLoadMore() {
                    fetchArticleList();
                }

                @Override
                public void onSelect(int pos) {
                    position = pos;
                    ArticleTracker.flushEvents();
                    seekToCurrentItem();
                }
            });
        }
        updateMenuDialog();
        audioMenu.setData(ArticleSessionPlayerService.getInstance().getArticles());
        audioMenu.show();
    }

    public final void updateMenuDialog() {
        if (audioMenu != null) {
            audioMenu.setData(ArticleSessionPlayerService.getInstance().getArticles());
            if (mediaController != null) {
                // Percentage of the current item: 30 000 ms into a 120 000 ms item gives 25.
                double ratio = mediaController.getCurrentPosition() * 100.0 / mediaController.getDuration();
                audioMenu.setPlayback(position, (int) ratio);
            }
            if (articlesLoaded) {
                audioMenu.setLoading(true);
            }
        }
    }

    /**
     * Called for button clicks and for player callbacks. resume() continues a paused rotation from
     * its current angle, while start() is used only the first time and begins at 0 degrees.
     */
    public final void updatePlayState(boolean isPlaying) {
        if (isPlaying) {
            startButton.setSelected(true);
            if (rotateAnimator != null) {
                if (rotateAnimator.isStarted()) {
                    rotateAnimator.resume();
                } else {
                    rotateAnimator.start();
                }
            }
        } else {
            startButton.setSelected(false);
            if (rotateAnimator != null) {
                rotateAnimator.pause();
            }
        }
    }

    private void skipToNext() {
        if (mediaController != null) {
            mediaController.seekToNextMediaItem();
        }
    }

    public final void skipToPrevious() {
        // Checks the activity's own index, so at the head of the list no request goes to the
        // controller.
        if (position == 0) {
            ToastUtil.show("已经是第一个了");
            return;
        }
        if (mediaController != null) {
            mediaController.seekToPreviousMediaItem();
        }
    }

    public final void seekToCurrentItem() {
        // Jumps to the media item at `position`, starting at 0 ms, and records a collect event for
        // that article.
        mediaController.seekTo(position, 0);
        ArticleTracker.trackCollect(this, articles.get(position), pageTitle);
    }

    public final void startProgressTimer() {
        // The null check keeps a single scheduler alive. The first tick runs at once, then every
        // 100 ms after the previous one ends.
        if (progressExecutor == null) {
            progressExecutor = Executors.newSingleThreadScheduledExecutor();
            progressExecutor.scheduleWithFixedDelay(this::postProgressUpdate, 0, 100, TimeUnit.MILLISECONDS);
        }
    }

    public final void stopProgressTimer() {
        if (progressExecutor != null) {
            // A shut-down executor takes no new tasks, so the field is cleared and the next start
            // builds a new one.
            progressExecutor.shutdown();
            progressExecutor = null;
        }
    }

    /**
     * Runs on the scheduler thread; views and the controller are touched only through the UI
     * thread.
     */
    public final void postProgressUpdate() {
        try {
            runOnUiThread(this::updateProgress);
        } catch (Exception e) {
            Log.e(TAG, "startPlayTimer: ", e);
        }
    }

    public final void updateProgress() {
        if (seekTracking) {
            return;
        }
        if (mediaController == null || !mediaController.isConnected()) {
            return;
        }
        long duration = mediaController.getDuration();
        // A duration of 0 or less covers an unknown length, and the controller also reports
        // negative values for it; a position of 0 has nothing to show yet.
        if (duration <= 0 || mediaController.getCurrentPosition() <= 0) {
            return;
        }
        // Same percentage formula as the menu: 45 000 ms of 180 000 ms sets the bar to 25.
        int pro = (int) (mediaController.getCurrentPosition() * 100.0 / duration);
        seekBar.setProgress(pro);
        if (audioMenu != null && audioMenu.isShowing()) {
            audioMenu.setPlayback(position, pro);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onClick(View v) {
        if (v == preButton) {
            skipToPrevious();
        } else if (v == nextButton) {
            skipToNext();
        } else if (v == menuButton) {
            showAudioMenu();
        } else if (v == startButton) {
            // The selected state reflects the last known play state; onIsPlayingChanged sets it
            // again once the player confirms.
            if (startButton.isSelected()) {
                mediaController.pause();
                startButton.setSelected(false);
            } else {
                mediaController.play();
                startButton.setSelected(true);
            }
        } else if (v == shareButton) {
            shareArticle();
        } else if (v == backButton) {
            finish();
        }
    }

    private void shareArticle() {
        // The bounds check guards against an index left over from an older list.
        if (position >= 0 && position < articles.size()) {
            Article article = articles.get(position);
            if (article != null) {
                // A closeShare value of 1 blocks sharing for this article.
                if (article.getCloseShare() == 1) {
                    ToastUtil.show("本音频不允许分享");
                    return;
                }
                String url = "https://" + WebConfig.getInstance().getUrl() + ShareAddresses.getShareAudioAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
                if (sharePopupWindow == null) {
                    // The popup is built only on the first share and kept for later shares.
                    sharePopupWindow = new SharePopupWindow(this, false, false, ArticleSdkConfig.getInstance().getShareOption());
                    if (ReportConfig.getInstance().isEnabled()) {
                        // Id 9 is the report entry that onShareItemClick handles.
                        sharePopupWindow.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
                    }
                }
                // Inside the lambda, `position` is the clicked share item's id, not the
                // activity field.
                sharePopupWindow.setItemClickListener((position, isSuccess) -> {
                    onShareItemClick(article, position, isSuccess);
                });
                sharePopupWindow.setShareData(article.getTitle(), url, article.getAbstracts(), article.getWxShareImg());
                sharePopupWindow.show(getWindow());
            }
        }
    }

    @Override
    public void initListener() {
        // Only the back button is wired here so the user can leave before the controller connects;
        // the other controls wait for bindClickListeners.
        AppNavigator.attach(this);
        backButton.setOnClickListener(this);
        // Loaders must exist before the controller connects, because onControllerReady goes
        // straight into handleIntent, which may call them.
        initLoaders();
        getSessionController();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_audio);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setTranslucent(this);
        coverImage = findViewById(R.id.playing_cover);
        nextCoverImage = findViewById(R.id.next_cover);
        titleTextView = findViewById(R.id.audio_title);
        introTextView = findViewById(R.id.audio_intro);
        preButton = findViewById(R.id.pre_audio);
        nextButton = findViewById(R.id.next_audio);
        startButton = findViewById(R.id.audio_start);
        menuButton = findViewById(R.id.audio_menu);
        rootLayout = findViewById(R.id.layout);
        seekBar = findViewById(R.id.audio_progress);
        backButton = findViewById(R.id.audio_page_back);
        shareButton = findViewById(R.id.audio_page_share);
        // Comes after findViewById because the animator targets coverImage.
        initRotateAnimator();
    }

    public void getSessionController() {
        if (mediaController == null || !mediaController.isConnected()) {
            SessionToken sessionToken = ArticleSessionPlayerService.createSessionToken(this);
            // Connection is asynchronous. directExecutor runs the listener on the thread that
            // completes the future.
            ListenableFuture<MediaController> controllerFuture = new MediaController.Builder(this, sessionToken).buildAsync();
            controllerFuture.addListener(() -> onControllerReady(controllerFuture), MoreExecutors.directExecutor());
        }
    }

    public final void onControllerReady(ListenableFuture<MediaController> controllerFuture) {
        try {
            // The future is already complete when this listener runs, so get() returns without
            // waiting.
            mediaController = controllerFuture.get();
            mediaController.addListener(AudioActivity.this);
            startProgressTimer();
            // The intent is handled only now, because every playback path needs a connected
            // controller.
            handleIntent(getIntent());
        } catch (ExecutionException | InterruptedException e) {
            Log.e(TAG, "onControllerReady: ", e);
            ToastUtil.show("播放服务连接失败");
        }
    }

    public final void initLoaders() {
        // A loaded detail replaces the list with that one article. startPlayback(true) then pages
        // in older articles before playback starts, unless the screen was launched from the
        // service.
        articleLoader = new ArticleDetailLoader(this, this, new ArticleDetailLoader.ArticleDetailCallback() {
            @Override
            public void onDetail(Article article, boolean isSingleArticle) {
                if (AudioActivity.this.articles == null) {
                    AudioActivity.this.articles = new ArrayList<>();
                } else {
                    AudioActivity.this.articles.clear();
                }
                AudioActivity.this.articles.add(article);
                AudioActivity.this.position = 0;
                AudioActivity.this.orderTime = article.getOrdertime();
                // Only id-based launches set -1, so a channel passed in with a list is kept.
                if (channelId == -1) {
                    channelId = article.getChannelId();
                }
                AudioActivity.this.startPlayback(true);
            }

            @Override
            public void error(int code, String message) {
                new MyAlertDialog.AlertBuilder(AudioActivity.this)
                        .setTitle("提示")
                        .setMessage("该文章已被删除")
                        .setPositiveButton("确定", AudioActivity.this::onClose)
                        .create()
                        .show();
            }

            @Override
            public void finish() {

            }
        });
        listLoader = new PagedArticleLoader(this, null, new PagedArticleLoader.PagedListCallback() {
            @Override
            public void onResult(List articleList, boolean isRefresh) {
                // Pages are chained: each full page starts the next fetch, and only a short page
                // ends loading and starts playback.
                if (articleList == null) {
                    return;
                }
                if (!articleList.isEmpty()) {
                    // Reversing puts the earliest article first, so element 0 gives the next
                    // paging cursor.
                    Collections.reverse(articleList);
                    orderTime = ((Article) articleList.get(0)).getOrdertime();
                    articles.addAll(0, articleList);
                    // Older items are prepended, so the current index moves by their count
                    position += articleList.size();
                }
                // 50 matches the page size in fetchArticleList. Example: starting at position 0, a
                // full page moves it to 50, and a later page of 12 moves it to 62 and then starts
                // playback.
                if (articleList.size() == 50) {
                    fetchArticleList();
                } else {
                    articlesLoaded = true;
                    updateMenuDialog();
                    ArticleSessionPlayerService.playArticles(mediaController, articles, position,false);
                    setViewData(articles.get(position));
                }
            }

            @Override
            public void error(int code, String message) {
                // Clears the menu's loading state so a failed fetch does not leave it spinning.
                if (audioMenu != null) {
                    audioMenu.setLoading(false);
                }
            }

            @Override
            public void finish(boolean success) {

            }
        });
    }


    private void onClose(View view) {
        finish();
    }

    public final void fetchArticleList() {
        // Requests 50 articles before orderTime in the current channel; the result goes to the
        // listLoader callback.
        listLoader.loadPaged(orderTime, channelId, true, 50, null);
    }

    public final void initRotateAnimator() {
        rotateAnimator = ObjectAnimator.ofFloat(coverImage, "rotation", 0f, 360f);
        rotateAnimator.setDuration(rotationDuration);
        // Linear interpolation with infinite restarts gives a constant speed with no easing at
        // each turn.
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onStatusBarHeight(int top) {
        // The status bar is translucent, so the top inset becomes padding to keep content below
        // it.
        rootLayout.setPadding(0, top, 0, 0);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Playback may have moved on while the screen was hidden, for example through system media
        // controls, so state is copied again from the service. The timer stopped in onPause is
        // started again.
        if (mediaController != null && mediaController.isConnected()) {
            restoreFromService();
            startProgressTimer();
        }
        // Size must exceed position, so an index past the list's end records nothing.
        if (articles != null && articles.size() > position) {
            ArticleTracker.trackCollect(this, articles.get(position), pageTitle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops UI polling while hidden and sends pending tracking events.
        stopProgressTimer();
        ArticleTracker.flushEvents();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek, so the timer's own setProgress calls do not loop back.
        // Progress 40 of a 200 000 ms item seeks to 80 000 ms.
        if (fromUser) {
            mediaController.seekTo((long) (mediaController.getDuration() * progress / 100.0));
        }
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, @Player.DiscontinuityReason int reason) {
        if (seekTracking) {
            return;
        }
        // Handles jumps such as seeks and item changes between timer ticks, using the new
        // position's own timestamp.
        int pro = (int) (newPosition.positionMs * 100.0 / mediaController.getDuration());
        seekBar.setProgress(pro);
        if (audioMenu != null && audioMenu.isShowing()) {
            audioMenu.setPlayback(position, pro);
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        updatePlayState(isPlaying);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        // Events for the item that just ended are sent before the new item is tracked.
        ArticleTracker.flushEvents();
        if (mediaItem == null) {
            return;
        }
        // The media id starts with the article's client content id
        String[] parts = mediaItem.mediaId.split("-");
        ArticleSessionPlayerService service = ArticleSessionPlayerService.getInstance();
        if (service == null) {
            return;
        }
        ArrayList<Article> serviceArticles = service.getArticles();
        // The service list is taken as the source of truth, since it may differ from the local one
        // after paging or changes made elsewhere.
        articles = serviceArticles;
        for (Article article : serviceArticles) {
            // Matches the first "-"-separated part of the media id. If no article matches,
            // position and views stay unchanged.
            if (article.getClientContentId().equals(parts[0])) {
                position = articles.indexOf(article);
                setViewData(article);
                ArticleTracker.trackCollect(this, articles.get(position), pageTitle);
                return;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekTracking = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to this running screen is handled the same way as the first one.
        handleIntent(intent);
    }

    /**
     * Handles service-launch continuation & refresh/list logic.
     */
    public final void handleIntent(Intent intent) {
        // Loading state is cleared first, so the menu shows a fresh load even when the intent
        // turns out to be null.
        articlesLoaded = false;
        if (audioMenu != null) {
            audioMenu.reset();
        }
        if (intent == null) return;
        String action = intent.getAction();
        launchedFromService = intent.getBooleanExtra(ArticleSessionPlayerService.EXTRA_LAUNCHED_FROM_SERVICE, false);

        // Order of checks: a VIEW deep link with id and divcol query parameters, then a service
        // relaunch, then an article list, then id and divcol extras.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                String id = data.getQueryParameter("id");
                String divcol = data.getQueryParameter("divcol");
                // -1 lets onDetail take the channel from the loaded article.
                channelId = -1;
                articleLoader.loadDetail(id, divcol, false);
            }
            return;
        } else if (launchedFromService) {
            startPlayback(false);
            return;
        }

        if (intent.hasExtra("data")) {
            articles = intent.getParcelableArrayListExtra("data");
            if (articles != null && !articles.isEmpty()) {
                channelId = intent.getIntExtra("channelId", -1);
                if (articles.get(0).getOrdertime() != null)
                    orderTime = articles.get(0).getOrdertime();
                if (intent.hasExtra("position")) {
                    position = intent.getIntExtra("position", 0);
                }
                // A single article without a URL cannot be played directly, so its details are
                // loaded first and playback continues in onDetail.
                if (articles.size() == 1 && TextUtils.isEmpty(articles.get(0).getUrl())) {
                    articleLoader.loadDetail(articles.get(0).getClientContentId(), articles.get(0).getDivcol(), false);
                    return;
                }
                startPlayback(false);
            } else {
                ToastUtil.show("没有文章信息");
                finish();
            }
        } else {
            String id = intent.getStringExtra("id");
            String divcol = intent.getStringExtra("divcol");
            channelId = -1;
            articleLoader.loadDetail(id, divcol, false);
        }
    }

    /**
     * Picks one of three paths: copy from the service, page in more articles first, or play the
     * current list at once. Every path ends by enabling the controls.
     */
    public final void startPlayback(boolean needRefresh) {
        if (launchedFromService) {
            restoreFromService();
        } else if (needRefresh) {
            fetchArticleList();
        } else {
            articlesLoaded = true;
            ArticleSessionPlayerService.playArticles(mediaController, articles, position,false);
            setViewData(articles.get(position));
        }
        bindClickListeners();
    }

    /**
     * Called only from startPlayback, so these controls respond only after a playback path has
     * been chosen.
     */
    public final void bindClickListeners() {
        nextButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioMenu != null) {
            audioMenu.release();
        }
        if (mediaController != null) {
            mediaController.removeListener(this);
            mediaController.release();
            mediaController = null;
        }
        if (rotateAnimator != null) {
            // Cancelling stops the infinite animation so it no longer drives coverImage after the
            // screen is gone.
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    public final void onShareItemClick(Article article, int position, boolean isSuccess) {
        if (position == 9) {
            // 举报
            if (reportDialog == null) {
                // The report dialog is built once and reused, with these fixed constructor
                // arguments.
                String articleReportId = "1663225440690";
                reportDialog = new ReportDialog(this, 1, articleReportId);
            }
            reportDialog.showReportDialog(article.getClientContentId(), article.getDivcol());
        }  else if (position == 11) {
            AppNavigator.handleShareItem(this, article);
        }
    }

}
