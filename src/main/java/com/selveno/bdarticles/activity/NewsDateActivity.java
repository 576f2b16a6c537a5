/*
 * Shows one channel's articles grouped by publishing date, with a horizontal strip of dates, the
 * chosen date's article list and an inline video player above them. initData reads the channel
 * extras, wires the player and calls loadDates. The loadDates callback picks a date that has
 * articles and passes it to loadArticlesByDate, whose callback fills the list and may autoplay the
 * first video. Both adapters and both loader callbacks read and write selectedDate, selectedIndex,
 * dates, articles and currentArticle. playRecordId carries one play session across the player's
 * start, pause and complete callbacks until releasePlayRecord closes it.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.ListCallback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.selveno.bdarticles.ArticleOpener;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.entity.NewsDate;
import com.selveno.bdarticles.view.NewsDatePickerDialog;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.qttrack.TrackAgent;
import com.selveno.bdbase.view.PageCommonTitle;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdintegral.data.MissionManager;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.text.FontTextView;

import network.WebConfig;
import app.glide.ImageLoader;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.VideoStatusListener;
import navigation.AppNavigator;
import player.PlayerManager;
import app.article.presenter.ChannelLoader;
import app.article.presenter.ResourcePresenter;
import app.article.presenter.SearchArticleLoader;
import app.screen.ScreenUtils;
import app.settings.AppFlags;
import share.ShareAddresses;
import app.article.track.ArticleTracker;
import statusbar.StatusBarUtil;
import time.TimeFormatter;
import app.toast.ToastUtil;
import track.ChannelTracker;

public class NewsDateActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    private PageCommonTitle titleBar;
    private VideoView videoView;
    private RecyclerView dateRecycler;
    private RecyclerView articleRecycler;
    private LinearLayout calendarButton;
    private CustomSmartRefreshLayout refreshLayout;
    private BaseImageView coverView;

    private DateAdapter dateAdapter;
    private ArticleAdapter articleAdapter;

    private RelativeLayout videoContainer;
    private LinearLayout pageOutLayout;
    private NewsDatePickerDialog datePickerDialog;

    /**
     * Stays 0 when the extra is missing; initData then finishes the activity, and channel tracking
     * runs only for values above 0.
     */
    private int channelId;
    /**
     * cover and title come from the intent; loadChannelInfo fills whichever is still null and
     * never overwrites an intent value.
     */
    private String cover;
    private String title;

    private SharePopupWindow channelSharePopup;
    /**
     * Set only in the title branch of the channel callback, so it stays null when the intent
     * already supplied a title.
     */
    private String shareSummary;

    private SharePopupWindow articleSharePopup;
    /**
     * Screen width minus 32dp, computed in initPlayer; for example, 1080 px at density 3 gives
     * 1080 - 96 = 984.
     */
    private int videoHeight;

    //选中的日期
    private String selectedDate;

    /**
     * Replaced only after loadDates finds a date with articles; DateAdapter reads it directly.
     */
    private List<NewsDate> dates;
    /**
     * Assigned only when a loaded date still matches selectedDate, so it always belongs to the
     * highlighted date.
     */
    private List<Article> articles;
    // 按日期缓存的节目单
    private Map<String, List<Article>> articlesByDate = new HashMap<>();

    /**
     * Position of selectedDate in dates, used to scroll the strip and to un-highlight the old item
     * on a tap.
     */
    private int selectedIndex;

    /**
     * Null when no play session is open; the first start creates it, later starts reuse it, and
     * releasePlayRecord clears it.
     */
    private String playRecordId;

    /**
     * The video being played; first-video autoplay happens only while this is still null.
     */
    private Article currentArticle;

    private int orderType = 0;// 为 1 时倒转日期列表

    /**
     * The three loaders are created lazily on first use, and each keeps its first callback for
     * every later request.
     */
    private SearchArticleLoader articleLoader;
    private ResourcePresenter dateLoader;
    private ChannelLoader channelLoader;


    @Override
    public void initView() {
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_news_date);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        titleBar = findViewById(R.id.news_date_page_title);
        videoView = findViewById(R.id.video_view);
        dateRecycler = findViewById(R.id.date_selector);
        articleRecycler = findViewById(R.id.article_list);
        calendarButton = findViewById(R.id.calendar_btn);
        refreshLayout = findViewById(R.id.refresh_layout);
        coverView = findViewById(R.id.video_cover);
        videoContainer = findViewById(R.id.video_container);
        pageOutLayout = findViewById(R.id.page_out);
        // TAG is the same key passed to PlayerManager.instance, so this view and the player
        // calls share one instance.
        videoView.setName(TAG);
    }


    @Override
    public void initData() {
        AppNavigator.attach(this);
        Intent intent = getIntent();
        // Missing extras keep their defaults of 0 for the ints and null for the strings.
        if (intent != null) {
            channelId = intent.getIntExtra("channelId", 0);
            cover = intent.getStringExtra("cover");
            title = intent.getStringExtra("title");
            orderType = intent.getIntExtra("order_type", 0);
        }
        // 没有 channelId 时关闭 Activity
        if (channelId == 0) {
            // finish() does not return from this method, so the setup below still runs for this
            // call.
            finish();
        }
        if (cover == null || title == null) {
            // A single missing value is enough to fetch the whole channel; the callback then fills
            // only the null fields.
            loadChannelInfo();
        }

        if (cover != null) {
            ImageLoader.loadWithTimeout(this, cover, coverView);
        }

        if (title != null) {
            titleBar.setTitleText(title);
        }

        // Starts as today's date in yyyy-MM-dd and is replaced once the date list loads.
        selectedDate = new TimeFormatter().format("yyyy-MM-dd");
        titleBar.setTitleClickListener(new PageCommonTitle.TitleClickListener() {
            @Override
            public void onBackClick() {
                NewsDateActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                showChannelShare();
            }
        });

        dateRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        dateAdapter = new DateAdapter();
        dateRecycler.setAdapter(dateAdapter);
        dateRecycler.addItemDecoration(new HoriSpaceItemDecoration(20));

        articleRecycler.setLayoutManager(new LinearLayoutManager(this));
        articleAdapter = new ArticleAdapter();
        articleRecycler.setAdapter(articleAdapter);
        articleRecycler.addItemDecoration(new DividerLine(this, getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp16)));

        initPlayer();

        // Registers this activity, through its OnRefreshListener interface, with the refresh layout.
        refreshLayout.setOnRefreshListener(this);

        // Today's date is sent as the anchor; the callback, not this argument, decides the
        // selected date.
        loadDates(new TimeFormatter().format("yyyy-MM-dd"));

        calendarButton.setOnClickListener(this);
    }

    private void exitFullScreen() {
        // Serves as the player's change-screen listener: it clears the fullscreen flag and
        // restores the same translucent, transparent status bar that initView set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
    }

    private void initPlayer() {
        videoHeight = ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 32.0F);
        videoView.setName(TAG);
        videoView.setChangeScreenListener(() -> exitFullScreen());
        ControlPanel panel = new ControlPanel(this, TAG);
        // Every listener is registered on the TAG instance, the same one videoView was named
        // with.
        PlayerManager.getInstance(TAG).setVideoSizeChangedListener((width, height) -> {
            onVideoSizeChanged(width, height);
        });
        PlayerManager.getInstance(TAG).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void complete() {
                // Completion stops mission timing and closes the record, so the next start opens a
                // new record id.
                MissionManager.getInstance(NewsDateActivity.this).stopTiming();
                releasePlayRecord();
            }

            @Override
            public void pause() {
                // Pause ends the page stat but keeps playRecordId, so a later start continues the
                // same record.
                MissionManager.getInstance(NewsDateActivity.this).stopTiming();
                if (playRecordId != null) {
                    ArticleTracker.endPageStat(playRecordId);
                }
            }

            @Override
            public void start() {
                MissionManager.getInstance(NewsDateActivity.this).startTiming();
                if (playRecordId == null) {
                    // The first start builds a record id from currentArticle; later starts resume
                    // the page stat of that id.
                    playRecordId = ArticleTracker.encodeParams(NewsDateActivity.this, currentArticle, "其他\u2eda", "other_pg");
                } else {
                    ArticleTracker.startPageStat(playRecordId);
                }
            }
        });
        PlayerManager.getInstance(TAG).setErrorListener(() -> {
            onPlayError();
        });

        // Playback starts muted by default.
        PlayerManager.getInstance(TAG).setMute(true);
        panel.hideBackButton();

        panel.hideProjectionButton();
        videoView.setControlPanel(panel);
    }

    private void onVideoSizeChanged(int width, int height) {
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        // The height depends only on videoHeight, not on the reported width or height; 984 * 9 /
        // 16 gives 553 after integer division.
        lp.height = videoHeight * 9 / 16;
    }

    private void onPlayError() {
        MissionManager.getInstance(NewsDateActivity.this).stopTiming();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses whenever the page leaves the foreground, and the channel exit event
        // pairs with the enter event in onResume.
        PlayerManager.getInstance(TAG).pause();
        if (channelId > 0) {
            ChannelTracker.exit(this, channelId);
        }
        // When the app is in muted mode and the page is only pausing, not finishing, the URL,
        // position and detail params are saved so onResume can seek back.
        if (AppFlags.isMuted && !isFinishing()) {
            if(currentArticle != null){
                long currentPosition = PlayerManager.getInstance(TAG).getCurrentPositionWhenPlaying();
                AppNavigator.savePlayState(this, currentArticle.getUrl(), currentPosition, ArticleTracker.buildDetailParams(currentArticle));
            }
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        TrackAgent.pageStart(this, "列表页", "新闻列表页");
        if (channelId > 0) {
            ChannelTracker.enter(this, channelId);
        }
        if (AppFlags.isMuted) {
            // The saved position is cleared right after it is read, so it is applied once; a value
            // of 0 or less skips the seek but still resumes.
            long time = AppNavigator.getSavedPosition(this);
            AppNavigator.clearSavedPosition(this);
            if (time > 0) {
                PlayerManager.getInstance(TAG).seekTo(time);
            }
            PlayerManager.getInstance(TAG).resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The open record is closed before the TAG player is released.
        releasePlayRecord();
        PlayerManager.release(TAG, this);
        TrackAgent.pageEnd();
    }

    private void loadChannelInfo() {
        if (channelLoader == null) {
            channelLoader = new ChannelLoader(this, this, new ChannelLoader.ChannelCallback() {
                        @Override
                        public void onChannel(Channel channel) {
                            // Each field is filled only if it is still null, so values passed in
                            // the intent win over the fetched channel.
                            if (cover == null) {
                                cover = channel.getIcon();
                                ImageLoader.loadWithTimeout(NewsDateActivity.this, cover, coverView);
                            }
                            if (title == null) {
                                title = channel.getColumnName();
                                shareSummary = channel.getDescription();
                                titleBar.setTitleText(title);
                            }
                        }

                        @Override
                        public void error(int code, String msg) {

                        }
                    }
            );
        }
        channelLoader.loadChannel(channelId);
    }

    private void loadDates(String date) {
        if (dateLoader == null) {
            dateLoader = new ResourcePresenter(this, null, new ListCallback() {
                @Override
                public void onListLoaded(List list) {
                    // A null list leaves dates and the selection unchanged.
                    if (list == null) {
                        return;
                    }
                    int count = 0;
                    int lastIndex = 0;
                    String selectDate = null;
                    // With orderType 1 the list is reversed in place and scanned forward;
                    // otherwise it is scanned from the end. Counts [0,3,5,0] pick index 2 in
                    // normal order, while reversed [0,5,3,0] picks index 1, which is the same
                    // date.
                    if (orderType == 1) {
                        Collections.reverse(list);
                        for (int i = 0; i < list.size(); i++) {
                            NewsDate newsDate = (NewsDate) list.get(i);
                            if (newsDate.getCount() > 0) {
                                count = newsDate.getCount();
                                lastIndex = i;
                                selectDate = newsDate.getDate();
                                break;
                            }
                        }
                    } else {
                        for (int i = list.size() - 1; i >= 0; i--) {
                            NewsDate newsDate = (NewsDate) list.get(i);
                            if (newsDate.getCount() > 0) {
                                count = newsDate.getCount();
                                lastIndex = i;
                                selectDate = newsDate.getDate();
                                break;
                            }
                        }
                    }
                    // When no date has articles, only a toast is shown and the previous dates and
                    // selection stay.
                    if (selectDate == null) {
                        // 没有日期
                        ToastUtil.show("选择的日期范围内没有文章");
                        return;
                    }
                    dates = list;
                    // 更新选中的日期
                    selectedDate = selectDate;
                    // 更新索引
                    selectedIndex = lastIndex;
                    // 通知日期列表更新
                    dateAdapter.notifyDataSetChanged();
                    // 日期列表滚动到选中的一项
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        scrollToSelectedPosition();
                    }, 200);
                    // 加载选中日期的文章
                    loadArticlesByDate(selectedDate, count);
                }

                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                }

                private void scrollToSelectedPosition() {
                    dateRecycler.scrollToPosition(selectedIndex);
                }
            });
        }
        // The same callback handles every call, whether the anchor date comes from initData, the
        // picker or e.
        dateLoader.loadResources(channelId, date);
    }

    private void loadArticlesByDate(String date, int defaultCount) {
        if (articleLoader == null) {
            articleLoader = new SearchArticleLoader(this, new SearchArticleLoader.SearchCallback() {
                @Override
                public void onResult(List list, String date) {
                    // 缓存按日期的文章
                    articlesByDate.put(date, list);
                    // 如果是当前选中日期，更新界面
                    if (date.equals(selectedDate)) {
                        articles = list;
                        // 检查文章列表并自动播放视频
                        if (!articles.isEmpty()) {
                            // Autoplay happens only before anything has played and only when the
                            // first article is a video; switching dates never changes the playing
                            // video.
                            if (currentArticle == null) {
                                if (articles.get(0).isVideo()) {
                                    currentArticle = articles.get(0);
                                    playArticle();
                                }
                            }
                        }
                        articleAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void error(int code, String msg) {
                    // Errors only show the message; the list keeps its previous contents.
                    ToastUtil.show(msg);
                }
            });
        }
        articleLoader.loadSearch(channelId, date, 1, defaultCount, null);
    }

    private void showChannelShare() {
        WebConfig config = WebConfig.getInstance();
        // The share link is the WebConfig host plus a fixed page path, with channelId as its query
        // value.
        String url = "https://" + config.getUrl() + "/NRpaisss/liaoning-new-share-h5/index.html#/pages/index/index?channelId=" + channelId;
        if (channelSharePopup == null) {
            channelSharePopup = new SharePopupWindow(this);
        }
        // title and shareSummary can still be null here if the channel info has not arrived.
        channelSharePopup.setShareData(title, url, shareSummary, null);
        channelSharePopup.show(getWindow());
    }

    private void showArticleShare(Article article) {
        if (article == null) {
            return;
        }
        // A closeShare value of 1 blocks sharing with a toast; the list also hides the share icon
        // for such articles.
        if (article.getCloseShare() == 1) {
            ToastUtil.show("本文章不允许分享");
            return;
        }
        String url = "";
        // Type 3 shares its own URL; types 2 and 9 use the video address, type 12 the short
        // address, and all others the general address, each with id and divcol appended.
        if (article.getType() == 3) {
            url = article.getUrl();
        } else if (article.getType() == 2 || article.getType() == 9) {
            url = "https://" + WebConfig.getInstance().getUrl() + ShareAddresses.getShareVideoAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        } else if (article.getType() == 12) {
            url = "https://" + WebConfig.getInstance().getUrl() + ShareAddresses.getShortShareAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        } else {
            url = "https://" + WebConfig.getInstance().getUrl() + ShareAddresses.getShareAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        }
        String shareTheme = article.getTitle();

        String articleSummary = article.getAbstracts();
        // An abstract longer than 21 characters keeps its first 20 plus an ellipsis: 30 characters
        // become 20 + "…", while exactly 21 are kept whole.
        if (articleSummary != null && articleSummary.length() > 21) {
            articleSummary = articleSummary.substring(0, 20) + "…";
        }
        String coverUrl = article.getWxShareImg();
        if (articleSharePopup == null) {
            articleSharePopup = new SharePopupWindow(this);
        }
        articleSharePopup.setShareData(shareTheme, url, articleSummary, coverUrl);
        articleSharePopup.show(getWindow());
    }


    @Override
    public void onClick(View v) {
        // The calendar button is the only view that registers this listener.
        if (v == calendarButton) {
            // 显示日期选择器
            showDatePicker();
        }
    }

    /**
     * 显示日期选择器，让用户选择日期
     * 选择日期后会重新加载该日期的文章列表
     */
    private void showDatePicker() {
        // The dialog and its listener are created once and reused on later opens.
        if (datePickerDialog == null) {
            datePickerDialog = new NewsDatePickerDialog(this);
            datePickerDialog.setListener((calendar) -> {
                onDatePicked(calendar);
            });
        }
        // The current selection is parsed back into year, month and day so the picker opens on
        // that date.
        TimeFormatter formatter = new TimeFormatter(selectedDate, "yyyy-MM-dd");
        // Calendar set month is [0, 11], get month is [1, 12]
        datePickerDialog.setDate(formatter.getYear(), formatter.getMonth() - 1, formatter.getDay());
        datePickerDialog.show();
    }

    /**
     * 日期选择回调处理方法
     * @param selectedDates 选中的日期，Map的key是Calendar.YEAR、Calendar.MONTH、Calendar.DAY_OF_MONTH
     */
    private void onDatePicked(Map selectedDates) {
        // All three keys must be present; otherwise the pick is ignored.
        if (selectedDates != null && selectedDates.get(Calendar.YEAR) != null
                && selectedDates.get(Calendar.MONTH) != null && selectedDates.get(Calendar.DAY_OF_MONTH) != null) {
            // 解析选中的年、月、日数据
            int year = (int) selectedDates.get(Calendar.YEAR);
            int month = (int) selectedDates.get(Calendar.MONTH);
            int day = (int) selectedDates.get(Calendar.DAY_OF_MONTH);
            // 格式化日期字符串，月份+1是因为Calendar月份从0开始
            TimeFormatter formatter = new TimeFormatter();
            formatter.setYear(year);
            // Calendar month index 2 becomes 3 and is formatted as "03".
            formatter.setMonth(month + 1);
            formatter.setDay(day);
            String date = formatter.format("yyyy-MM-dd");
            // The picked day is only the anchor; the loadDates callback reselects a date that has
            // articles, which may not be the picked day.
            loadDates(date);
        }
    }


    @Override
    public void onRefresh(RefreshLayout layout) {
        // Reloads the date list anchored at the current selection, so the callback picks the
        // selection again.
        loadDates(selectedDate);
    }


    // ====================================
    // Inner class
    // ====================================


    // 日期 Adapter
    private class DateAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_date_item, parent, false);
            return new DateViewHolder(view);
        }

        /**
         * Returns 0 until the first successful date load, so the strip starts empty.
         */
        @Override
        public int getItemCount() {
            if (dates != null) {
                return dates.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindDate((DateViewHolder) holder, position);
        }

        private void bindDate(DateViewHolder holder, int index) {
            NewsDate date = dates.get(index);

            // 显示为 MM.dd 格式
            TimeFormatter formatter = new TimeFormatter(date.getDate(), "yyyy-MM-dd");
            // A yyyy-MM-dd value becomes MM.dd, so month 3 day 5 shows as 03.05.
            holder.dateView.setText(formatter.format("MM.dd"));

            // The highlight compares strings with selectedDate, not positions, so any rebind shows
            // the current selection.
            holder.itemView.setSelected(date.getDate().equals(selectedDate));
            holder.itemView.setOnClickListener((v) -> {
                onDateClick(date, holder, v);
            });
        }

        private void onDateClick(NewsDate date, DateViewHolder holder, View v) {
            // 更新选中日期
            selectedDate = date.getDate();
            // 加载该日期的文章
            loadArticlesByDate(date.getDate(),date.getCount());
            // 刷新日期列表（更新选中状态）
            notifyItemChanged(selectedIndex);
            notifyItemChanged(holder.getAbsoluteAdapterPosition());
            // selectedIndex must still hold the old position when it is notified above, or the old
            // item would keep its highlight.
            selectedIndex = holder.getAbsoluteAdapterPosition();
        }
    }

    private class ArticleAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_art_item, parent, false);
            return new ArticleViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return articles == null ? 0 : articles.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindArticle((ArticleViewHolder) holder, position);
        }

        private void bindArticle(ArticleViewHolder holder, int position) {
            Article article = articles.get(position);
            holder.titleView.setText(article.getTitle());
            // The published time is shown as HH:mm only, since the date is already picked in the
            // strip.
            TimeFormatter formatter = new TimeFormatter(article.getPublishedTime());
            holder.timeView.setText(formatter.format("HH:mm"));
            // The loading image serves as both the placeholder and the error image.
            ImageLoader.loadErrorPlaceholder(NewsDateActivity.this, article.getFirstCover(), holder.coverView, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
            // The share icon is hidden only for closeShare 1; showArticleShare also checks this
            // flag.
            holder.shareView.setVisibility(article.getCloseShare() == 1 ? View.GONE : View.VISIBLE);
            holder.shareView.setOnClickListener((v) -> {
                onShareClick(article, v);
            });
            holder.itemView.setOnClickListener((v) -> {
                onArticleClick(article, v);
            });
        }



        private void onArticleClick(Article article, View v) {
            // Video articles play in the top player; all others open through ArticleOpener.
            if (article.isVideo()) {
                currentArticle = article;
                playArticle();
            } else {
                ArticleOpener.openArticle(article, NewsDateActivity.this);
            }
        }

        private void onShareClick(Article article, View v) {
            showArticleShare(article);
        }
    }

    private void playArticle() {
        // Returns without effect while nothing is selected or the view is gone.
        if(videoView == null || currentArticle == null){
            return;
        }

        coverView.setVisibility(View.GONE);
        // The same URL only resumes and keeps its record; a new URL closes the record, resets the
        // player, installs a fresh ExoPlayer and starts, so the start callback opens a new record.
        if(currentArticle.getUrl().equals(videoView.getData())){
            PlayerManager.getInstance(TAG).resume();
        }else{
            releasePlayRecord();
            PlayerManager.getInstance(TAG).release();
            PlayerManager.getInstance(TAG).setMediaPlayer(new ExoPlayer(NewsDateActivity.this, TAG));
            videoView.setUp(currentArticle.getUrl());
            videoView.start();
        }
    }

    private void releasePlayRecord() {
        // Sends the record's final event (ArticleTracker.pageStatEvent) and then clears the id, so a second call
        // does nothing.
        if (playRecordId != null) {
            ArticleTracker.pageStatEvent(playRecordId);
            playRecordId = null;
        }
    }

    /**
     * Views are looked up once per holder and reused across rebinds.
     */
    private static class ArticleViewHolder extends RecyclerView.ViewHolder {
        BaseImageView coverView;
        TextView timeView;
        ImageView shareView;
        FontTextView titleView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.program_art_cover);
            titleView = itemView.findViewById(R.id.program_art_title);
            timeView = itemView.findViewById(R.id.program_art_time);
            shareView = itemView.findViewById(R.id.program_art_share);
        }
    }

    private static class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
        }
    }

    /**
     * 启动 NewsDateActivity（简单模式）
     *
     * @param context     上下文
     * @param intentFlags 额外的 Intent 标志，大于 0 时添加
     * @param channelId   频道ID
     */
    public static void start(Context context, int intentFlags, int channelId) {
        Intent intent = new Intent(context, NewsDateActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Extra flags are added only when the value is above 0, so 0 or a negative value adds
        // nothing.
        if (intentFlags > 0) {
            intent.addFlags(intentFlags);
        }
        // Only channelId is sent, so cover and title are fetched by loadChannelInfo and orderType
        // stays 0.
        intent.putExtra("channelId", channelId);
        context.startActivity(intent);
    }

    /**
     * 启动 NewsDateActivity 重载方法，传入更多参数
     * <p>
     * 包括标题、封面等信息
     *
     * @param context    上下文
     * @param channelId  频道ID
     * @param title      页面标题
     * @param cover      封面图URL
     * @param order_type 排序类型
     */
    public static void startWithExtras(Context context, int channelId, String title, String cover, int order_type) {
        Intent intent = new Intent(context, NewsDateActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A null title or cover still makes initData fetch the channel; order_type 1 reverses the
        // date list.
        intent.putExtra("title", title);
        intent.putExtra("channelId", channelId);
        intent.putExtra("cover", cover);
        intent.putExtra("order_type", order_type);
        context.startActivity(intent);
    }

    @Override
    public void onStatusBarHeight(int contentLayoutY) {
        // Shifts the whole page down by contentLayoutY pixels, which suits the translucent status
        // bar set in initView.
        pageOutLayout.setPadding(0, contentLayoutY, 0, 0);
    }


}
