/*
 * Shows a channel's program schedule: a horizontal strip of dates, the articles of the selected
 * date, and a video player on top. loadDates fetches the date list through ProgramPresenter, and
 * its result resets the selection to the first date and calls loadArticles. That call's
 * ProgramDatePresenter result fills the article list and supplies videoUrl. Picking a date in the
 * strip or the month calendar goes through the same requests, while tapping a video article swaps
 * videoUrl and plays it directly. The tag keys the shared PlayerManager, and inForeground decides
 * whether a response may start playback.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.presenter.ProgramDatePresenter;
import app.article.presenter.ProgramPresenter;
import app.glide.ImageLoader;
import app.screen.ScreenUtils;
import app.toast.ToastUtil;

import callbacks.JsonCallback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.selveno.bdarticles.ArticleOpener;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.ProgramDate;
import com.selveno.bdarticles.entity.ProgramDateData;
import com.selveno.bdarticles.entity.ProgramDateResult;
import com.selveno.bdarticles.view.ProgramMonthView;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import share.ShareAddresses;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import statusbar.StatusBarUtil;

import player.PlayerManager;

import time.TimeFormatter;

import network.WebConfig;

public class ProgramFragment extends PageFragment implements View.OnClickListener, OnRefreshListener {
    /**
     * Keys the PlayerManager instance, names the VideoView and tags the ControlPanel, so all three
     * address the same player.
     */
    public final String tag = getClass().getSimpleName();
    public ProgramPresenter dateRequest;
    public ProgramDatePresenter articleRequest;
    public ScheduledExecutorService scrollScheduler;

    public RecyclerView dateRecycler;
    public RecyclerView articleRecycler;
    public LinearLayout calendarButton;
    public CustomSmartRefreshLayout refreshLayout;

    public SharePopupWindow sharePopup;
    public ProgramMonthView monthView;

    /**
     * ProgramDate items from the last non-empty date response; null until one arrives, and the
     * date adapter then reports zero items.
     */
    public List dates;
    public DateAdapter dateAdapter;

    public List articles;
    public ArticleAdapter articleAdapter;
    public VideoView videoView;

    /**
     * Adapter position of the highlighted date; every new date list resets it to 0.
     */
    public int selectedIndex = 0;
    /**
     * Range bounds from the date response in yyyy-MM-dd form, read when the month calendar is
     * first built.
     */
    public String minDate;
    public String maxDate;

    /**
     * Millis of the latest article-list scroll, written by the scroll listener and read by the
     * scheduler tick.
     */
    public volatile long lastScrollTime;
    /**
     * Stream for the top player, set by an article response or a tap on a video article; playVideo
     * does nothing while it is null.
     */
    public String videoUrl;
    public int videoWidth;
    /**
     * True only from onVisibleToUser until the next pause, stop, detach or setInMain(false); article
     * responses start playback only while it holds.
     */
    public boolean inForeground = false;

    @Override
    public int getLayout() {
        return R.layout.fragment_program;
    }

    public static ProgramFragment newInstance(Bundle args) {
        ProgramFragment fragment = new ProgramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
    }

    @Override
    public void initView(View view) {
        videoView = (VideoView) view.findViewById(R.id.video_view);
        dateRecycler = (RecyclerView) view.findViewById(R.id.date_selector);
        articleRecycler = (RecyclerView) view.findViewById(R.id.article_list);
        calendarButton = (LinearLayout) view.findViewById(R.id.calendar_btn);
        refreshLayout = (CustomSmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        videoView.setName(tag);
    }

    @Override
    public void initData() {
        super.initData();
        // The third argument reverses the layout, so position 0, the first date of the list, sits
        // at the right end of the strip.
        LinearLayoutManager dateLlm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, true);
        dateRecycler.setLayoutManager(dateLlm);
        dateAdapter = new DateAdapter();
        dateRecycler.setAdapter(dateAdapter);
        dateRecycler.addItemDecoration(new HoriSpaceItemDecoration(20));

        articleRecycler.setLayoutManager(new LinearLayoutManager(activity));
        articleAdapter = new ArticleAdapter();
        articleRecycler.setAdapter(articleAdapter);
        articleRecycler.addItemDecoration(new DividerLine(activity, getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp16)));

        setupVideoPlayer();
        setupScrollListener();

        refreshLayout.setOnRefreshListener(this);
        // A null date skips the format check in loadDates and goes to the presenter as is.
        loadDates(null);
    }

    @Override
    public void onVisibleToUser() {
        inForeground = true;
        // Also covers a response that arrived while hidden, since handleArticles then only stored
        // videoUrl.
        playVideo();
    }

    @Override
    public void stopRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void reloadData() {
        loadDates(null);
    }

    /**
     * 配置视频播放器
     */
    private void setupVideoPlayer() {
        // Player width is the screen width less 32 dp; a 1080 px screen at 3x density gives 1080 -
        // 96 = 984 px.
        videoWidth = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dpToPx(activity, 32f);
        videoView.setName(tag);
        videoView.setChangeScreenListener(() -> exitFullscreen());

        ControlPanel controlPanel = new ControlPanel(activity, tag);
        // Every size report re-applies the fixed box; the reported width and height are not used.
        PlayerManager.getInstance(tag).setVideoSizeChangedListener((width, height) -> updateVideoSize(width, height));
        controlPanel.hideBackButton();
        controlPanel.hideProjectionButton();
        videoView.setControlPanel(controlPanel);
    }

    private void exitFullscreen() {
        // With no activity there is no window to restore, so the call returns.
        if (activity == null) {
            return;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTranslucent(activity);
        StatusBarUtil.setStatusBarColor(activity, com.selveno.bdviews.R.color.trans_0);
    }

    private void updateVideoSize(int width, int height) {
        // 保持 16:9 宽高比
        videoView.setVideoSize(videoWidth, videoWidth * 9 / 16);
    }

    private void playVideo() {
        if (videoView == null || videoUrl == null) {
            return;
        }
        // The same URL as the one already loaded only resumes; any other URL releases the old
        // player and builds a fresh ExoPlayer before setUp and start.
        if (videoUrl.equals(videoView.getData())) {
            PlayerManager.getInstance(tag).resume();
        } else {
            PlayerManager.getInstance(tag).release();
            PlayerManager.getInstance(tag).setMediaPlayer(new ExoPlayer(activity, tag));
            videoView.setUp(videoUrl);
            videoView.start();
        }
    }

    private void setupScrollListener() {
        lastScrollTime = System.currentTimeMillis();

        // One worker thread calls onScrollIdleTick every second after a one-second delay, off the
        // main thread.
        scrollScheduler = Executors.newScheduledThreadPool(1);
        scrollScheduler.scheduleWithFixedDelay(this::onScrollIdleTick, 1, 1, TimeUnit.SECONDS);

        articleRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll pushes the idle deadline forward and reports the list as moving.
                lastScrollTime = System.currentTimeMillis();
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(true, ProgramFragment.this);
                }
            }
        });
    }

    // Reports the list as idle once it has not been scrolled for two seconds.
    public final void onScrollIdleTick() {
        // The check repeats every tick, so a still list keeps reporting idle once a second; with
        // the last scroll at 0 s, ticks near 1 s and 2 s stay silent and the one near 3 s reports.
        if ((System.currentTimeMillis() - lastScrollTime) > 2000 && scrollListener != null) {
            scrollListener.onScrollStateChanged(false, this);
        }
    }

    private void showShareDialog(Article article) {
        if (article == null || activity == null) {
            return;
        }
        // A closeShare of 1 blocks sharing with a toast; the article adapter hides the share
        // button in the same case.
        if (article.getCloseShare() == 1) {
            ToastUtil.show("本文章不允许分享");
            return;
        }
        String shareUrl;
        // Type 3 shares the article's own URL; types 2 and 9 use the video share page, 12 the
        // short page, and all other types the general page, each with the content id and divcol as
        // query parameters.
        if (article.getType() == 3) {
            shareUrl = article.getUrl();
        } else if (article.getType() == 2 || article.getType() == 9) {
            shareUrl = "https://" + WebConfig.getInstance().getUrl() + ShareAddresses.getShareVideoAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        } else if (article.getType() == 12) {
            shareUrl = "https://" + WebConfig.getInstance().getUrl() + ShareAddresses.getShortShareAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        } else {
            shareUrl = "https://" + WebConfig.getInstance().getUrl() + ShareAddresses.getShareAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        }
        String title = article.getTitle();
        // Abstracts over 21 characters become their first 20 plus an ellipsis, so 30 characters
        // give 20 + "…"; 21 or fewer stay whole, and null stays null.
        String desc = article.getAbstracts() != null && article.getAbstracts().length() > 21 ? article.getAbstracts().substring(0, 20) + "…" : article.getAbstracts();
        String imageUrl = article.getWxShareImg();

        // Built once and reused; each share replaces its content.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(activity);
        }

        sharePopup.setShareData(title, shareUrl, desc, imageUrl);
        sharePopup.show(activity.getWindow());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    public final void loadArticles(int id) {
        // Presenter and callback are built on first use and reused for every later date.
        if (articleRequest == null) {
            articleRequest = new ProgramDatePresenter(activity, this, new JsonCallback() {
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                    // Makes the same finishRefresh() call on the refresh layout that stopRefresh makes.
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }

                @Override
                public void onObject(Object t) {
                    handleArticles((ProgramDateData) t);
                }

                public void handleArticles(ProgramDateData dto) {
                    // The program's URL replaces any video picked from the list, and the list
                    // redraws from the new articles.
                    videoUrl = dto.getUrl();
                    articles = dto.getArticles();
                    articleAdapter.notifyDataSetChanged();
                    // While hidden only videoUrl is stored; onVisibleToUser plays it later.
                    if (inForeground) {
                        playVideo();
                    }
                }
            });
        }
        articleRequest.loadProgramDate(id);
    }

    public final void showCalendar() {
        // Built once, so its month range comes from the minDate and maxDate current at the first
        // opening; later date responses do not change it.
        if (monthView == null) {
            monthView = new ProgramMonthView(activity, channelId);
            monthView.setMonthRange(new TimeFormatter(minDate, "yyyy-MM-dd").format("yyyy-MM"), new TimeFormatter(maxDate, "yyyy-MM-dd").format("yyyy-MM"));
            // A calendar pick runs a fresh loadDates with that yyyy-MM-dd string, which again
            // resets the selection to index 0.
            monthView.setListener(ymd -> loadDates(ymd));
        }
        // The bounds check keeps a stale selectedIndex from reading past a shorter list;
        // selectDate is then skipped.
        if (selectedIndex >= 0 && selectedIndex < dates.size()) {
            ProgramDate pg = (ProgramDate) dates.get(selectedIndex);
            monthView.selectDate(pg.getYearNum(), pg.getMonthNum(), pg.getDayNum());
        }
        monthView.show();
    }

    public final void loadDates(String date) {
        // A non-null date that does not parse as yyyy-MM-dd ends the call with no request and no
        // message.
        if (date != null) {
            if (new TimeFormatter(date, "yyyy-MM-dd").getDate() == null) {
                return;
            }
        }
        if (dateRequest == null) {
            dateRequest = new ProgramPresenter(activity, this, new JsonCallback() {
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                }

                @Override
                public void onObject(Object t) {
                    handleDateResult((ProgramDateResult) t);
                }

                public void handleDateResult(ProgramDateResult result) {
                    // A null or empty list is ignored, leaving the previous dates, selection and
                    // articles on screen.
                    if (result.getList() == null) {
                        return;
                    }
                    if (result.getList().isEmpty()) {
                        return;
                    }
                    minDate = result.getMin();
                    maxDate = result.getMax();
                    dates = result.getList();
                    // Selection, strip position and article load all move to the first date of the
                    // new list.
                    selectedIndex = 0;
                    dateAdapter.notifyDataSetChanged();
                    dateRecycler.scrollToPosition(0);

                    loadArticles(((ProgramDate) dates.get(0)).getId());

                    // Wired only after dates, minDate and maxDate are set, so taps reach
                    // showCalendar only once a non-empty list has arrived.
                    calendarButton.setOnClickListener(ProgramFragment.this);
                }
            });
        }
        dateRequest.loadProgram(channelId, date);
    }

    @Override
    public void onClick(View view) {
        if (view == calendarButton) {
            showCalendar();
        }
    }

    @Override
    public void onDetach() {
        // onDetach, onStop and onPause each pause the shared player and clear inForeground, so a
        // later article response will not start playback.
        PlayerManager.getInstance(tag).pause();
        inForeground = false;
        super.onDetach();
    }

    @Override
    public void onStop() {
        PlayerManager.getInstance(tag).pause();
        inForeground = false;
        super.onStop();
    }

    @Override
    public void onPause() {
        PlayerManager.getInstance(tag).pause();
        inForeground = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (scrollScheduler != null) {
            scrollScheduler.shutdownNow();
        }
        super.onDestroyView();
    }

    @Override
    public void setInMain(boolean inMain) {
        super.setInMain(inMain);
        // Leaving the main page pauses like the lifecycle calls; returning does not resume here,
        // only onVisibleToUser calls playVideo.
        if (!inMain) {
            PlayerManager.getInstance(tag).pause();
            inForeground = false;
        }
    }

    public class ArticleAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_art_item, parent, false);
            return new ArticleViewHolder(v);
        }

        @Override
        public int getItemCount() {
            if (articles == null) {
                return 0;
            }
            return articles.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ArticleViewHolder vh = (ArticleViewHolder) holder;
            Article item = (Article) articles.get(position);

            vh.title.setText(item.getTitle());
            // Only hours and minutes of the publish time are shown.
            vh.time.setText(new TimeFormatter(item.getPublishedTime()).format("HH:mm"));

            vh.shareButton.setVisibility(item.getCloseShare() == 1 ? View.GONE : View.VISIBLE);
            vh.shareButton.setOnClickListener(v1 -> {
                onShareClick(item, v1);
            });

            // The loading image serves as both placeholder and error image.
            ImageLoader.loadErrorPlaceholder(activity, item.getFirstCover(), vh.cover, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
            vh.itemView.setOnClickListener(v1 -> {
                onArticleClick(item, v1);
            });
        }

        private void onShareClick(Article article, View v) {
            showShareDialog(article);
        }

        private void onArticleClick(Article article, View v) {
            // Video articles replace the program video in the top player; other articles open
            // through ArticleOpener.
            if (article.isVideo()) {
                videoUrl = article.getUrl();
                playVideo();
            } else {
                ArticleOpener.openArticle(article, activity);
            }
        }
    }

    public class DateAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_date_item, parent, false);
            return new DateViewHolder(v);
        }

        @Override
        public int getItemCount() {
            if (dates != null) {
                return dates.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DateViewHolder vh = (DateViewHolder) holder;
            ProgramDate item = (ProgramDate) dates.get(position);
            // Labels read month.day, e.g. 3.15 for month 3, day 15.
            vh.dateText.setText(item.getMonthNum() + "." + item.getDayNum());
            vh.itemView.setSelected(position == selectedIndex);

            vh.itemView.setOnClickListener(v1 -> {
                onDateClick(vh, item, v1);
            });
        }

        public final void onDateClick(DateViewHolder vh, ProgramDate item, View view) {
            // Reads the holder's position at click time, and notifyDataSetChanged rebinds every
            // item so only the new index shows as selected.
            selectedIndex = vh.getAbsoluteAdapterPosition();
            loadArticles(item.getId());
            notifyDataSetChanged();
            dateRecycler.scrollToPosition(selectedIndex);
        }
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;

        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.date);
        }
    }

    /**
     * Caches the cover, title, time and share views of one article row so binding skips the
     * lookups.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView time;
        public ImageView shareButton;

        public ArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.program_art_cover);
            title = (TextView) itemView.findViewById(R.id.program_art_title);
            time = (TextView) itemView.findViewById(R.id.program_art_time);
            shareButton = (ImageView) itemView.findViewById(R.id.program_art_share);
        }
    }
}
