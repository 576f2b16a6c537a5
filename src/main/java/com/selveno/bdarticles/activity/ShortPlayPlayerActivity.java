/*
 * Plays a vertically swiped feed of short videos, one page per Article, all through a single
 * PlayerManager instance keyed by this activity's playerId. The list comes from the launching
 * Intent (a parcelled list, a view URI, or an id/divcol pair), and a single article without a URL
 * is first fetched in full by ArticleDetailLoader. Once the list is known, init() builds the
 * ViewPager2 adapter, and every page selection releases the player, attaches a fresh ExoPlayer and
 * plays that page. When the viewer reaches either end of a channel list, PagedArticleLoader pages
 * in newer or older items using the newestTime and oldestTime bounds. Landscape mode, playback
 * speed, comments, sharing, reporting and a floating player when muted are handled around that
 * core.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoPlayerAdapter2;
import com.selveno.bdcircle.views.CommentRightView;
import com.selveno.bdarticles.view.ShortPlaySpeedView;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdintegral.data.MissionManager;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.article.presenter.ArticleDetailLoader;
import app.article.presenter.PagedArticleLoader;
import app.session.ActivityStack;
import navigation.AppNavigator;
import player.PlayerManager;
import report.ReportConfig;
import app.screen.ScreenUtils;
import app.settings.AppFlags;
import share.ShareAddresses;
import statusbar.StatusBarUtil;
import app.toast.ToastUtil;
import app.article.track.ArticleTracker;
import listener.VideoStatusListener;
import network.WebConfig;
import app.player.WindowUtils;

public class ShortPlayPlayerActivity extends BaseActivity {
    /** Plays articles from position; channelId > 0 lets the pager load the channel's newer and older videos. */
    public static void start(Context context, ArrayList<Article> articles, int position, int channelId) {
        Intent intent = new Intent(context, ShortPlayPlayerActivity.class)
                .putParcelableArrayListExtra("data", articles)
                .putExtra("position", position)
                .putExtra("channelid", channelId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private RelativeLayout playerContainer;
    private ViewPager2 viewPager;
    private ShortPlaySpeedView speedView;
    private BaseImageView backButton;
    private BaseImageView moreButton;
    private BaseImageView searchButton;
    private LinearLayout topContainer;
    private LinearLayout horizontalScreenButton;
    private CommentRightView commentView;
    private LinearLayout playSpeedButton;
    private TextView playSpeedText;
    private LinearLayout rootLayout;
    private ShortVideoPlayerAdapter2 adapter;
    /**
     * Unique per activity instance, so this screen's player state in PlayerManager is kept apart
     * from that of other players.
     */
    private final String playerId = toString();
    private ArrayList<Article> articles = new ArrayList<>();
    /**
     * Guards loadArticles so only one paged request runs at a time; it is cleared only in the
     * loader's finish callback.
     */
    private boolean loading = false;
    /**
     * Ordertime bounds of the loaded list: oldestTime anchors requests for older pages and
     * newestTime anchors requests for newer ones.
     */
    private long oldestTime;
    private long newestTime;
    private int channelId;
    private int position;
    private ArticleDetailLoader articleLoader;
    private PagedArticleLoader listLoader;

    private String playTrackId;
    private int videoWidth;
    private int videoHeight;

    private SharePopupWindow sharePopup;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set only when the Intent carried an explicit position; without it loadArticles never
     * requests more pages.
     */
    private boolean positionKnown = false;

    private ReportDialog reportView;

    @Override
    public void initData() {
        // Uses articleLoader, so initListener must already have created it; every branch either
        // calls init() directly or reaches it through the loader's onDetail.
        Intent intent = getIntent();
        if (intent==null){
            return;
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String id = uri.getQueryParameter("id");
                String divcol = uri.getQueryParameter("divcol");
                // A channelId of -1 turns off paging, because every paging check requires
                // channelId > 0.
                channelId = -1;
                articleLoader.loadDetail(id, divcol, false);
            }
        } else if (intent.hasExtra("data")) {
            // With an explicit position, the first and last items set the initial paging bounds,
            // e.g. ordertimes 900..500 give newestTime 900 and oldestTime 500.
            articles = intent.getParcelableArrayListExtra("data");
            if (articles == null || articles.isEmpty()) {
                ToastUtil.show("出错了");
                finish();
                return;
            }
            channelId = intent.getIntExtra("channelid", -1);
            if (intent.hasExtra("position")) {
                position = intent.getIntExtra("position", 0);
                if (articles.get(0).getOrdertime() != null) {
                    newestTime = articles.get(0).getOrdertime();
                }
                for (int i = articles.size() - 1; i >= 0; i--) {
                    if (articles.get(i).getOrdertime() != null) {
                        oldestTime = articles.get(i).getOrdertime();
                        break;
                    }
                }
                positionKnown = true;
            }
            // A lone article without a playable URL is fetched in full first; onDetail then
            // replaces the list with the loaded article and calls init().
            if (articles.size() == 1 && TextUtils.isEmpty(articles.get(0).getUrl())) {
                articleLoader.loadDetail(articles.get(0).getClientContentId(), articles.get(0).getDivcol(), false);
            } else {
                init();
            }
        } else {
            String id = intent.getStringExtra("id");
            String divcol = intent.getStringExtra("divcol");
            channelId = -1;
            articleLoader.loadDetail(id, divcol, false);
        }
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initListener() {
        AppNavigator.attach(this);
        registerBackHandler();
        // Releases anything left under this playerId before attaching a new ExoPlayer, so one
        // media player is bound at a time.
        PlayerManager.getInstance(playerId).release();
        PlayerManager.getInstance(playerId).setMediaPlayer(new ExoPlayer(this, playerId));
        PlayerManager.getInstance(playerId).setLooping(false);
        PlayerManager.getInstance(playerId).setOnOrientationChangeListener(null);
        PlayerManager.getInstance(playerId).setVideoSizeChangedListener((videoWidth, videoHeight) -> onVideoSizeChanged(videoWidth, videoHeight));
        // When a video ends, the pager advances to the next page, which triggers onPageSelected
        // and starts playback there.
        PlayerManager.getInstance(playerId).setCompleteListener(() -> playNext());
        PlayerManager.getInstance(playerId).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void start() {
                MissionManager.getInstance(ShortPlayPlayerActivity.this).startTiming();
                // The first start after a reset encodes a new tracking id for the playing item;
                // later starts (after a pause) report against that same id.
                if (playTrackId==null){
                    playTrackId = ArticleTracker.encodeParams(ShortPlayPlayerActivity.this,adapter.getPlayingItem(),"\u7a3f\u4ef6\u8be6\u60c5\u2eda","article_details_pg");
                }else {
                    ArticleTracker.startPageStat(playTrackId);
                }
            }

            @Override
            public void pause() {
                MissionManager.getInstance(ShortPlayPlayerActivity.this).stopTiming();
                if (playTrackId!=null){
                    ArticleTracker.endPageStat(playTrackId);
                }
            }

            @Override
            public void complete() {
                MissionManager.getInstance(ShortPlayPlayerActivity.this).stopTiming();
                // Clears playTrackId, so the next start encodes a fresh id.
                stopTrack();
            }
        });
        PlayerManager.getInstance(playerId).setErrorListener(() -> onPlayError());
        speedView.setSelectListener((speed, name) -> onSpeedSelected(speed, name));
        articleLoader = new ArticleDetailLoader(this, this, new ArticleDetailLoader.ArticleDetailCallback() {


            private void onConfirmClick(View v) {
                ShortPlayPlayerActivity.this.finish();
            }

            @Override
            public void finish() {

            }

            @Override
            public void onDetail(Article article, boolean canEmpty) {
                // The fetched article becomes the whole list, replacing any placeholder taken from
                // the Intent.
                articles.clear();
                articles.add(article);
                init();
            }

            @Override
            public void error(int code, String error) {
                new MyAlertDialog.AlertBuilder(ShortPlayPlayerActivity.this)
                        .setTitle("提示")
                        .setMessage("该文章已被删除")
                        .setPositiveButton("确定", v -> onConfirmClick(v))
                        .create()
                        .show();
            }
        });
        searchButton.setOnClickListener(v -> onSearchClick(v));

        backButton.setOnClickListener(v -> onBackClick(v));
        playSpeedButton.setOnClickListener(v -> onSpeedClick(v));
        horizontalScreenButton.setOnClickListener(v -> onHorizontalClick(v));
    }

    /**
     * Must run only after articles is populated, since the adapter is built directly on that list.
     */
    private void init() {
        moreButton.setOnClickListener(v -> onMoreClicked(v));
        adapter = new ShortVideoPlayerAdapter2(articles, playerId, this, true);
        adapter.setHorizontalListener(new ShortVideoPlayerAdapter2.HorizontalListener() {
            @Override
            public void onShowComment(Article article) {
                commentView.setVisibility(View.VISIBLE);
                commentView.loadComments(article.getClientContentId(), article.getDivcol());
            }

            @Override
            public void onExitHorizontal(Article article) {
                commentView.setVisibility(View.GONE);
                // Leaving landscape restores the portrait layout and top bar, in the same steps as
                // the back handler.
                setLayout(false);
                adapter.setHorizontal(false);
                updateHorizontalButton();
                topContainer.setVisibility(View.VISIBLE);
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        // Jumps to the starting page without animation and plays it on a freshly attached player.
        if (position >= 0) {
            viewPager.setCurrentItem(position, false);
            PlayerManager.getInstance(playerId).release();
            PlayerManager.getInstance(playerId).setMediaPlayer(new ExoPlayer(this, playerId));
            adapter.play(position);
        }
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Reaching the last page asks for older items, and the first page asks for newer
                // ones; both apply only to channel feeds.
                if (position == adapter.getItemCount() - 1 && channelId > 0) {
                    loadArticles(false);
                }
                if (position == 0 && channelId > 0) {
                    loadArticles(true);
                }
                // Ends tracking for the previous video before the new page starts, so each video
                // gets its own tracking id.
                stopTrack();
                ShortPlayPlayerActivity.this.position = position;
                PlayerManager.getInstance(playerId).release();
                PlayerManager.getInstance(playerId).setMediaPlayer(new ExoPlayer(ShortPlayPlayerActivity.this, playerId));
                adapter.play(position);
                Article item = adapter.getItem(position);
                // The share button is hidden for articles whose closeShare is 1.
                moreButton.setVisibility(item.getCloseShare() == 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        commentView.setCommentListener(content -> onCommentSubmit(content));
        // Preloads when the start page is already at an edge. With one article at position 0,
        // loadArticles(false) sets loading, so the following loadArticles(true) does nothing.
        if (position == articles.size() - 1 && channelId > 0) {
            loadArticles(false);
        }
        if (position == 0 && channelId > 0) {
            loadArticles(true);
        }
    }

    private void stopTrack() {
        if (playTrackId!=null){
            ArticleTracker.pageStatEvent(playTrackId);
            playTrackId = null;
        }
    }

    private void loadArticles(boolean refresh) {
        // Skipped while a request is in flight or when no start position was given.
        if (positionKnown && !loading) {
            loading = true;
            if (listLoader == null) {
                listLoader = new PagedArticleLoader(this, this, new PagedArticleLoader.PagedListCallback() {

                    @Override
                    public void onResult(List list, boolean from) {
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        // When from is true, the loaded items are newer: newestTime becomes the
                        // largest non-null ordertime among them.
                        if (from) {
                            for (Article item : (List<Article>) list) {
                                if (item.getOrdertime() != null) {
                                    newestTime = item.getOrdertime() > newestTime ? item.getOrdertime() : newestTime;
                                }
                            }
                            // newer items are inserted in front of the current ones
                            Collections.reverse(list);
                            adapter.insertItems(list);
                            // Moves the current index past the inserted items so the same video
                            // stays on screen, e.g. current 0 with 5 inserted gives position 5.
                            position = viewPager.getCurrentItem() + list.size();
                            viewPager.setCurrentItem(position, false);
                        } else {
                            // Older items: oldestTime takes the ordertime of the last item that
                            // has one, scanning backwards past null trailing entries; if none has
                            // one, the bound stays as it was.
                            if (((Article) list.get(list.size() - 1)).getOrdertime() == null) {
                                for (int i = list.size() - 2; i >= 0; i--) {
                                    if (((Article) list.get(i)).getOrdertime() != null) {
                                        oldestTime = ((Article) list.get(i)).getOrdertime();
                                        break;
                                    }
                                }
                            } else {
                                oldestTime = ((Article) list.get(list.size() - 1)).getOrdertime();
                            }
                            adapter.addItems(list);
                        }
                    }

                    @Override
                    public void error(int code, String error) {
                        ToastUtil.show(error);
                    }

                    @Override
                    public void finish(boolean hasMore) {
                        loading = false;
                    }
                });
            }
            // Requests five items, anchored at newestTime when refreshing and at oldestTime
            // otherwise.
            listLoader.loadPaged(refresh ? newestTime : oldestTime, channelId, refresh, 5, null);
        }
    }

    private void playNext() {
        // On the last page nothing happens, so playback just ends there.
        if (viewPager.getCurrentItem() < adapter.getItemCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void initView() {
        // The activity is registered in ActivityStack before the layout is set; setLayout(false)
        // starts in portrait before the screen sizes are read.
        ActivityStack.getInstance().pushActivity(this);
        setContentView(R.layout.activity_short_play_player);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        viewPager = findViewById(R.id.view_pager);
        backButton = findViewById(R.id.back_btn);
        moreButton = findViewById(R.id.more_btn);
        searchButton = findViewById(R.id.search_btn);
        topContainer = findViewById(R.id.top_container);
        horizontalScreenButton = findViewById(R.id.horizontal_screen_btn);
        commentView = findViewById(R.id.comment_right_view);
        playSpeedButton = findViewById(R.id.play_speed);
        playSpeedText = findViewById(R.id.play_speed_text);
        rootLayout = findViewById(R.id.container);
        speedView = findViewById(R.id.speed_view);
        playerContainer = findViewById(R.id.player_container);
        setLayout(false);
        screenWidth = ScreenUtils.getScreenHeight(this);
        screenHeight = ScreenUtils.getScreenWidth(this);
    }

    /**
     * In landscape the root becomes horizontal and the player container is sized by width 0 and
     * full height; in portrait the reverse, with the translucent status bar applied again.
     */
    private void setLayout(boolean h) {
        if (h) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
            params.width = 0;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The speed picker is hidden on entering landscape.
            speedView.setVisibility(View.GONE);
            WindowUtils.hideActionBar(this);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = 0;
            WindowUtils.setScreenWindowLayout(getWindow());
            StatusBarUtil.setTranslucent(this);
            StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        }
    }

    /**
     * Applies the chosen speed to the shared player and shows its label on the speed button.
     */
    private void onSpeedSelected(float speed, String name) {
        PlayerManager.getInstance(playerId).setPlaybackSpeed(speed);
        playSpeedText.setText(name);
    }

    private void onSpeedClick(View v) {
        speedView.setVisibility(View.VISIBLE);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSearchClick(View view) {
        AppNavigator.openSearch(this);
    }

    private void onPlayError() {
        MissionManager.getInstance(this).stopTiming();
    }

    private void onHorizontalClick(View v) {
        setLayout(true);
        adapter.setHorizontal(true);
        updateHorizontalButton();
        topContainer.setVisibility(View.GONE);
    }

    private void onMoreClicked(View v) {
        // Shares the article at the last selected position.
        Article article = adapter.getItem(position);
        shareArticle(article);
    }

    /**
     * The video dimensions decide whether the landscape button shows and where it sits, so it is
     * refreshed on every size change.
     */
    private void onVideoSizeChanged(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        updateHorizontalButton();

    }

    private void onCommentSubmit(String content) {
        adapter.addComment(content);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onPause() {
        PlayerManager.getInstance(playerId).pause();
        if (adapter != null) {
            adapter.pause();
            // When the muted flag is set and the activity is only pausing, not finishing, playback
            // continues in a floating player from the current position.
            if (AppFlags.isMuted && !isFinishing()) {
                Article article = adapter.getPlayingItem();
                if (article != null) {
                    AppNavigator.savePlayState(this, article.getUrl(), PlayerManager.getInstance(playerId).getCurrentPositionWhenPlaying(), ArticleTracker.buildDetailParams(article));
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Saved under the same keys the Intent uses, and read back in onRestoreInstanceState.
        outstate.putParcelableArrayList("data", articles);
        outstate.putInt("channelid", channelId);
        outstate.putInt("position", position);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        articles = savedInstanceState.getParcelableArrayList("data");
        channelId = savedInstanceState.getInt("channelid", -1);
        position = savedInstanceState.getInt("position", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resume();
        }
        // Reverses onPause: reads the floating player's position, closes it, and seeks there if
        // the position is positive before resuming.
        if (AppFlags.isMuted) {
            long progress = AppNavigator.getSavedPosition(this);
            AppNavigator.clearSavedPosition(this);
            if (progress > 0) {
                PlayerManager.getInstance(playerId).seekTo(progress);
            }
            PlayerManager.getInstance(playerId).resume();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the player for this playerId before ending tracking.
        PlayerManager.release(playerId, this);
        stopTrack();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        PlayerManager.getInstance(playerId).pause();
        super.onStop();
    }

    @Override
    public void onStatusBarHeight(int top) {
        // Pads the top bar by the status bar height so its buttons sit below the translucent bar.
        topContainer.setPadding(0, top, 0, 0);
    }

    private void registerBackHandler() {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // In landscape, back returns to portrait instead of closing the activity.
                if (adapter != null && adapter.isHorizontal()) {
                    commentView.setVisibility(View.GONE);
                    setLayout(false);
                    adapter.setHorizontal(false);
                    updateHorizontalButton();
                    topContainer.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
    }


    private void onShareClicked(Article article) {
        ArticleTracker.trackForward(this, article, "短视频页");
    }

    /**
     * itemId 9 is the report entry added in shareArticle, and 11 is passed to AppNavigator.
     */
    private void onShareItemClick(Article article, int itemId, boolean screen) {
        if (itemId == 9) {//点击了举报按钮
            if (reportView == null) {
                // Created once and reused for later reports.
                reportView = new ReportDialog(this, 1, "1663225440690");
            }
            reportView.showReportDialog(article.getClientContentId(), article.getDivcol());
        } else if (itemId == 11) {
            AppNavigator.handleShareItem(this, article);
        }

    }

    public void shareArticle(Article article) {
        if (article==null){
            return;
        }
        if (article.getCloseShare() == 1) {
            ToastUtil.show("本视频不允许分享");
            return;
        }
        // The share link is built from the configured host and short-video share path, with id and
        // divcol as query parameters.
        String url = "https://" + WebConfig.getInstance().getUrl() + ShareAddresses.getShortShareAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        // The popup and its optional report entry are built once and reused; the listeners and
        // share data are set again on each call.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this, false, false, ArticleSdkConfig.getInstance().getShareOption());
            if (ReportConfig.getInstance().isEnabled()) {
                sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
        }
        sharePopup.setShareListener(() -> onShareClicked(article));
        sharePopup.setItemClickListener((id, hasScreenShot) -> onShareItemClick(article, id, hasScreenShot));
        sharePopup.setShareData(article.getTitle(), url, article.getAbstracts(), article.getWxShareImg());
        sharePopup.show(getWindow());
    }

    private void updateHorizontalButton() {
        // Hidden in landscape, for portrait-shaped videos (width below height) and while no size is
        // known.
        if (adapter.isHorizontal()) {
            horizontalScreenButton.setVisibility(View.GONE);
            return;
        }
        if (videoWidth <= 0 || videoWidth < videoHeight) {
            horizontalScreenButton.setVisibility(View.GONE);
            return;
        }
        horizontalScreenButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) horizontalScreenButton.getLayoutParams();
        // Places the button below the video: half of screenWidth plus half the scaled video height
        // plus 10dp, in integer arithmetic, e.g. screenWidth 2000, video 1280x720, screenHeight
        // 1080 gives 1000 + 777600/2560 = 1000 + 303 plus 10dp.
        params.topMargin = screenWidth / 2 + videoHeight * screenHeight / (videoWidth * 2) + ScreenUtils.dpToPx(this, 10.0F);
    }
}
