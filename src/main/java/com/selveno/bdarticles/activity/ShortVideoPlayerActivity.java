/*
 * Plays a vertical, swipeable feed of short videos in a ViewPager2, with every page sharing one
 * PlayerManager instance keyed by playerId. The list comes either from intent extras or from a
 * single article that ArticleDetailLoader fetches by id, and that loader's callback then calls
 * init. init builds the adapter, jumps to the start page and handles page changes. When the first
 * or last page is reached, PagedArticleLoader fetches more items, by page number for random feeds
 * and by the firstOrderTime/lastOrderTime cursors otherwise. Player status callbacks drive mission
 * timing and the page-stay statistic held in pageKey, and lifecycle methods pause, resume and
 * release the shared player.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoPlayerAdapter2;
import com.selveno.bdarticles.entity.ArtListParam;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.settings.AppFlags;

import app.article.presenter.ArticleDetailLoader;
import app.article.presenter.PagedArticleLoader;

import app.session.ActivityStack;
import navigation.AppNavigator;

import player.PlayerManager;

import listener.VideoStatusListener;

import report.ReportConfig;

import app.player.ScaleMode;

import share.ShareAddresses;

import app.article.track.ArticleTracker;

import statusbar.StatusBarUtil;

import app.toast.ToastUtil;

import network.WebConfig;

/**
 * 小视频播放
 * 支持首次进入传入文章列表进行滑动播放
 */
public class ShortVideoPlayerActivity extends BaseActivity {

    /**
     * Keys this activity's player in PlayerManager; the class name plus creation time keeps
     * two open instances from sharing one player.
     */
    private final String playerId = ShortVideoPlayerActivity.class.getName() + System.currentTimeMillis();
    private ViewPager2 viewPager;

    private ArticleDetailLoader articleLoader;
    private PagedArticleLoader listLoader;
    private ShortVideoPlayerAdapter2 adapter;

    /**
     * The same list object is passed to the adapter in init. It is replaced by the "data" extra or
     * by restored state, or cleared and refilled with one article by the detail callback.
     */
    private ArrayList<Article> articles = new ArrayList<>();
    /**
     * page is used only for random feeds and goes up by one after each non-empty random result;
     * channelId is -1 when the screen is opened by id, and more items are only requested when it
     * is above 0.
     */
    private int page = 1, channelId;
    private String tagIds;
    /**
     * Set when a list request starts and cleared in the loader's finish callback, so overlapping
     * calls to loadArticles return at once.
     */
    private boolean loading = false;
    private boolean isRandom;           // 是否是随机视频列表
    /**
     * Raised to the largest order time among items loaded at the front, and sent as the cursor
     * when next is true.
     */
    private long firstOrderTime;           // 第一条文章展示时间
    /**
     * Order time of the last item that has one, sent as the cursor when loading at the end.
     */
    private long lastOrderTime;            // 最后一条文章展示时间
    /**
     * Index of the page on screen; it also holds the start page taken from the intent or from
     * saved state.
     */
    private int position;

    /**
     * True only when channelId is above 0 and the first article has an order time; otherwise
     * loadArticles returns at once, random feeds included.
     */
    private boolean paginated = false;              // 是否可以分页加载
    private LinearLayout topContainer;

    private ReportDialog reporter;                   // 举报工具

    private SharePopupWindow sharePopup;

    /**
     * The share popup's item listener is created once, so it reads this field to act on the
     * article most recently passed to showShare.
     */
    private Article shareArticle;

    /**
     * Key of the open page-stay statistic, or null when none is open; start sets it and
     * stopPageStat clears it.
     */
    private String pageKey;

    private BaseImageView backBtn;
    private BaseImageView moreBtn;
    private BaseImageView searchBtn;

    @Override
    public void initView() {
        ActivityStack.getInstance().pushActivity(this);
        setContentView(R.layout.activity_short_video_player);
        // The status bar is made translucent and transparent, so onStatusBarHeight pads the top
        // bar below it.
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(ShortVideoPlayerActivity.this, com.selveno.bdviews.R.color.trans_0);
        topContainer = findViewById(R.id.top_container);
        viewPager = findViewById(R.id.view_pager);
        backBtn = findViewById(R.id.back_btn);
        moreBtn = findViewById(R.id.more_btn);
        searchBtn = findViewById(R.id.search_btn);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent == null) return;
        // There are three entry modes: a VIEW uri from a share link, a "data" list in the extras,
        // or plain id and divcol extras.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri == null) return;
            String id = uri.getQueryParameter("id");
            String divcol = uri.getQueryParameter("divcol");
            // -1 keeps this screen from paging, because loadArticles is only called when channelId
            // is above 0.
            channelId = -1;
            // articleLoader is created in initListener, so that must have run before initData;
            // its callback replaces the list with the loaded article and calls init.
            articleLoader.loadDetail(id, divcol, false);
            return;
        } else if (intent.hasExtra("data")) {
            articles = intent.getParcelableArrayListExtra("data");
            if (articles == null || articles.isEmpty()) {
                ToastUtil.show("没有文章信息");
                finish();
                return;
            }
            channelId = intent.getIntExtra("channelid", -1);
            tagIds = intent.getStringExtra("tagids");
            isRandom = intent.getBooleanExtra("random", false);
            // The extra names the page already shown, so the next random request asks for the one
            // after it; for example, an extra of 2 makes the first request ask for page 3.
            page = intent.getIntExtra("page", 1);
            page++;
            paginated = channelId > 0 && articles.get(0).getOrdertime() != null;
            // The first item has an order time here, so the backward scan always finds one. For a
            // list of three whose last item has none, lastOrderTime comes from index 1.
            if (articles.get(0).getOrdertime() != null) {
                firstOrderTime = articles.get(0).getOrdertime();
                for (int i = articles.size() - 1; i >= 0; i--) {
                    if (articles.get(i).getOrdertime() != null) {
                        lastOrderTime = articles.get(i).getOrdertime();
                        break;
                    }
                }
            }

            // Without this extra, position keeps its current value.
            if (intent.hasExtra("position"))
                position = intent.getIntExtra("position", 0);
            if (articles.size() == 1 && TextUtils.isEmpty(articles.get(0).getUrl())) {
                // 只携带了id的精简文章，先加载详情再 init
                articleLoader.loadDetail(articles.get(0).getClientContentId(), articles.get(0).getDivcol(), false);
                return;
            }

        } else {
            // Any missing extra reaches the loader as null.
            String id = intent.getStringExtra("id");
            String divcol = intent.getStringExtra("divcol");
            channelId = -1;
            articleLoader.loadDetail(id, divcol, false);
            return;
        }

        // Only the full-list path reaches init directly; the other paths reach it from the detail
        // callback.
        init();
    }

    @Override
    public void initListener() {
        // initData runs after this and overwrites page when a page extra path is taken.
        page = 1;
        AppNavigator.attach(this);
        PlayerManager.getInstance(playerId).setLooping(true);
        // Releasing first means the new ExoPlayer replaces any player already held under this id.
        PlayerManager.getInstance(playerId).release();
        PlayerManager.getInstance(playerId).setMediaPlayer(new ExoPlayer(this, playerId));
        PlayerManager.getInstance(playerId).setScreenScale(ScaleMode.DEFAULT);
        PlayerManager.getInstance(playerId).setOnOrientationChangeListener(null);
        PlayerManager.getInstance(playerId).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void complete() {
                // 播完结束后
                MissionManager.getInstance(ShortVideoPlayerActivity.this).stopTiming();
                // Closing the statistic when playback ends makes the next start build a fresh key.
                stopPageStat();
            }

            @Override
            public void start() {
                MissionManager.getInstance(ShortVideoPlayerActivity.this).startTiming();
                // With no open key, a new one is built from the playing item; otherwise the key
                // paused in pause is started again.
                if (pageKey == null) {
                    pageKey = ArticleTracker.encodeParams(ShortVideoPlayerActivity.this, adapter.getPlayingItem(),
                            "稿件详情\u2eda", "article_details_pg");
                } else {
                    ArticleTracker.startPageStat(pageKey);
                }
            }

            @Override
            public void pause() {
                MissionManager.getInstance(ShortVideoPlayerActivity.this).stopTiming();
                // The statistic is ended but the key is kept, so the next start resumes the same
                // key.
                if (pageKey != null)
                    ArticleTracker.endPageStat(pageKey);
            }
        });
        PlayerManager.getInstance(playerId).setErrorListener(this::onPlayerError);

        articleLoader = new ArticleDetailLoader(this, this, new ArticleDetailLoader.ArticleDetailCallback() {
            @Override
            public void onDetail(Article article, boolean next) {
                // The next flag is ignored, and the list is reduced to the single loaded article.
                articles.clear();
                articles.add(article);
                init();
            }

            @Override
            public void error(int code, String msg) {
                // Every error code shows the same dialog, and confirming it closes the activity.
                new MyAlertDialog.AlertBuilder(ShortVideoPlayerActivity.this)
                        .setTitle("提示")
                        .setMessage("该文章已被删除")
                        .setPositiveButton("确定", this::onConfirm).create().show();
            }

            private void onConfirm(View v) {
                ShortVideoPlayerActivity.this.finish();
            }

            @Override
            public void finish() {

            }
        });

        searchBtn.setOnClickListener(this::openSearch);
        backBtn.setOnClickListener(this::onBackClick);
    }

    private void init() {
        moreBtn.setOnClickListener(this::onMoreClick);
        adapter = new ShortVideoPlayerAdapter2(articles, playerId, this, false);
        viewPager.setAdapter(adapter);
        // Keeping one page off screen on each side keeps the neighbouring videos' pages built.
        viewPager.setOffscreenPageLimit(1);
        if (position >= 0) {
            // Jumping without animation, then installing a fresh player, lets the start page begin
            // playing at once.
            viewPager.setCurrentItem(position,false);
            b2Reset();
            adapter.play(position);

        }
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The last page asks for older items and the first page for newer ones. With a
                // one-item list both checks fire on page 0, but loadArticles(false) sets loading
                // first, so loadArticles(true) returns.
                if (position == adapter.getItemCount() - 1) {
                    if (channelId > 0) {
                        loadArticles(false);
                    }
                }
                if (position == 0 && channelId > 0) {
                    loadArticles(true);
                }
                // The statistic for the page being left is closed before the new page starts
                // playing.
                stopPageStat();
                ShortVideoPlayerActivity.this.position = position;
                // Each page switch discards the old player and plays the new page on a new
                // ExoPlayer.
                PlayerManager.getInstance(playerId).release();
                PlayerManager.getInstance(playerId).setMediaPlayer(new ExoPlayer(ShortVideoPlayerActivity.this, playerId));
                adapter.play(position);
                Article currentArticle = adapter.getItem(position);
                // The more button is hidden for articles whose closeShare is 1, the same value
                // showShare refuses.
                moreBtn.setVisibility(currentArticle.getCloseShare() == 1 ? View.GONE : View.VISIBLE);
            }
        });

        // The same first and last page checks are applied to the starting position.
        if (position == articles.size() - 1) {
            if (channelId > 0) {
                loadArticles(false);
            }
        }
        if (position == 0 && channelId > 0) {
            loadArticles(true);
        }
    }

    private void b2Reset() {
        // Same release-and-replace step as a page switch, used before the first play.
        PlayerManager.getInstance(playerId).release();
        PlayerManager.getInstance(playerId).setMediaPlayer(new ExoPlayer(this, playerId));
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onDestroy() {
        // The player for this id is released, then any open page-stay statistic is closed.
        PlayerManager.release(playerId, this);
        stopPageStat();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        PlayerManager.getInstance(playerId).pause();
        if (adapter != null) {
            adapter.pause();
            // When the muted flag is set and the activity is not finishing, the playing URL and
            // position are stored through AppNavigator so that onResume can seek back to them.
            if (AppFlags.isMuted && !isFinishing()) {
                Article article = adapter.getPlayingItem();
                if (article != null) {
                    AppNavigator.savePlayState(this, article.getUrl(),
                            PlayerManager.getInstance(playerId).getCurrentPositionWhenPlaying(),
                            ArticleTracker.buildDetailParams(article));
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These restore the three values written in onSaveInstanceState, with -1 and 0 as
        // defaults.
        articles = savedInstanceState.getParcelableArrayList("data");
        channelId = savedInstanceState.getInt("channelid", -1);
        position = savedInstanceState.getInt("position", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != adapter) {
            adapter.resume();
        }
        if (AppFlags.isMuted) {
            // This local position is a playback position, not the page index; it is read once,
            // then cleared, and only a value above 0 causes a seek.
            long position = AppNavigator.getSavedPosition(this);
            AppNavigator.clearSavedPosition(this);
            if (position > 0)
                PlayerManager.getInstance(playerId).seekTo(position);
            PlayerManager.getInstance(playerId).resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("data", articles);
        outState.putInt("channelid", channelId);
        outState.putInt("position", position);

    }

    @Override
    public void onStop() {
        PlayerManager.getInstance(playerId).pause();
        super.onStop();
    }

    private void loadArticles(boolean next) {
        // One request at a time: loading is cleared only in finish, not in onResult or error.
        if (!paginated || loading)
            return;
        loading = true;
        if (listLoader == null) {
            listLoader = new PagedArticleLoader(this, this, new PagedArticleLoader.PagedListCallback() {
                @Override
                public void onResult(List list, boolean next) {
                    // An empty or null result changes nothing, page included.
                    if (list == null || list.isEmpty()) return;
                    // Random feeds just append items and move to the next page number, without
                    // touching the order-time cursors.
                    if (isRandom) {
                        adapter.addItems(list);
                        page++;
                        return;
                    }
                    if (next) {
                        // firstOrderTime only ever grows: a batch with times 8 and 12 against a
                        // current 10 leaves it at 12.
                        for (Article a : (List<Article>) list) {
                            if (a.getOrdertime() != null)
                                firstOrderTime = a.getOrdertime() > firstOrderTime ? a.getOrdertime() : firstOrderTime;
                        }
                        // The batch is reversed before insertion, and the current index grows by
                        // the batch size. On page 0 with five items received, position becomes 5
                        // and the pager moves there without animation.
                        Collections.reverse(list);
                        adapter.insertItems(list);
                        position = viewPager.getCurrentItem() + list.size();
                        viewPager.setCurrentItem(position, false);
                    } else {
                        // If the batch's last item has no order time, the scan walks back to the
                        // nearest one that does. If none of the items has one, lastOrderTime is
                        // left unchanged.
                        if (((Article) list.get(list.size() - 1)).getOrdertime() == null) {
                            for (int i = list.size() - 2; i >= 0; i--) {
                                if (((Article) list.get(i)).getOrdertime() != null) {
                                    lastOrderTime = ((Article) list.get(i)).getOrdertime();
                                    break;
                                }
                            }
                        } else {
                            lastOrderTime = ((Article) list.get(list.size() - 1)).getOrdertime();
                        }
                        adapter.addItems(list);
                    }
                }

                @Override
                public void finish(boolean next) {
                    loading = false;
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }
            });
        }

        if (isRandom) {
            ArtListParam listParam = new ArtListParam();
            listParam.setChannelid(channelId);
            listParam.setPage(page);
            // Random requests use page numbers, 10 items per page, and split tagIds on commas.
            listParam.setSize(10);  // 随机视频流
            if (!TextUtils.isEmpty(tagIds)) {
                listParam.setTagids(Arrays.asList(tagIds.split(",")));
            }
            listLoader.loadList(listParam);
        } else {
            // 普通流
            long timePoint = next ? firstOrderTime : lastOrderTime;
            listLoader.loadPaged(timePoint, channelId, next, 5, tagIds);
        }
    }

    private void onMoreClick(View v) {
        // position is kept in step with the pager by onPageSelected and by front insertions, so
        // this shares the video on screen.
        showShare(adapter.getItem(position));
    }

    private void onPlayerError() {
        // Timing also stops when the player reports an error, as it does on pause and completion.
        MissionManager.getInstance(this).stopTiming();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void openSearch(View v) {
        AppNavigator.openSearch(this);
    }

    public void showShare(Article article) {
        if (article == null) return;

        if (article.getCloseShare() == 1) {
            ToastUtil.show("本视频不允许分享");
            return;
        }
        // The link carries the same id and divcol query parameters that initData reads from an
        // ACTION_VIEW uri.
        String url = "https://" + WebConfig.getInstance().getUrl()
                + ShareAddresses.getShortShareAddress()
                + "?id=" + article.getClientContentId()
                + "&divcol=" + article.getDivcol();
        shareArticle = article;
        // The popup is built on first use only. The report item, type 9, is added only while
        // reporting is enabled.
        if (null == sharePopup) {
            sharePopup = new SharePopupWindow(this, false, false,
                    ArticleSdkConfig.getInstance().getShareOption());
            if (ReportConfig.getInstance().isEnabled()) {
                sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
            sharePopup.setItemClickListener((itemType, id) -> onShareItemClick(shareArticle, itemType, id));
        }
        // Title, link, abstract and image are reset on every call, so the single popup always
        // shows the current article.
        sharePopup.setShareData(article.getTitle(), url, article.getAbstracts(),
                article.getWxShareImg());
        sharePopup.show(getWindow());

    }

    private void onShareItemClick(Article article, int itemType, boolean id) {
        // Type 9 is the report item added in showShare; the report dialog is created once and
        // reused. Type 11 goes to AppNavigator, and other types are not handled here.
        if (itemType == 9) {
            // 举报
            if (reporter == null) {
                reporter = new ReportDialog(this, 1, "1663225440690");
            }
            reporter.showReportDialog(article.getClientContentId(), article.getDivcol());
        } else if (itemType == 11) {
            AppNavigator.handleShareItem(this, article);
        }
    }

    @Override
    public void onStatusBarHeight(int top) {
        // The top bar is pushed below the translucent status bar by its reported height.
        topContainer.setPadding(0, top, 0, 0);
    }

    private void stopPageStat() {
        // The statistic event is sent, then the key is cleared, so the next start builds a new key
        // from the playing item.
        if (pageKey != null) {
            ArticleTracker.pageStatEvent(pageKey);
            pageKey = null;
        }
    }
}
