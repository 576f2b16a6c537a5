/*
 * Plays a vertically swiped list of circle videos in a ViewPager2, with every page sharing one
 * player looked up by the tag key. initData reads the launch extras, rebuilds that player, wires
 * both presenters and the adapter, then either fetches a single theme (listType 7) or pages in
 * more videos once the last item is reached. Every page change stops and releases the shared
 * player and installs a fresh ExoPlayer before the adapter plays the new item. Landscape mode is
 * entered by the horizontal button and left by back or the adapter's hide callback, each path
 * resetting orientation, adapter flag, button and top bar in the same order. initData dereferences
 * the views that initView looks up, so initView must have run first.
 */
package com.selveno.bdcircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.viewpager2.widget.ViewPager2;

import callbacks.JsonCallback;
import app.circle3.ThemeListPresenter;
import presenter.ThemePresenter;
import app.model.ItemId;
import app.screen.ScreenUtils;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.adapter.VideoPlayAdapter2;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.views.CommentRightView;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdreport.views.ReportDialog;

import java.util.ArrayList;
import java.util.List;

import statusbar.StatusBarUtil;
import app.player.WindowUtils;
import player.PlayerManager;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.session.ActivityStack;

import network.WebConfig;

public class CircleVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for every PlayerManager call and for unregistering in onDestroy, so all pages drive the
     * same player entry.
     */
    public final String tag = "CircleVideoActivity";

    /**
     * Index of the item being played; it starts at the "start" extra (default 0), is updated on
     * each page change, and a negative value turns off both the initial play and the page-change
     * handling.
     */
    public int start;
    /**
     * Chooses the loader in loadByListType; 7 means a single theme fetched by id and divcol, and
     * values without a case there never load more pages.
     */
    public int listType;
    public String id;
    public String divcol;
    /**
     * Initial items from the "data" extra, or null when launched through launchTheme, which sends
     * none.
     */
    public ArrayList dataList;
    /**
     * Page starts as received and advances after each loaded page; they default to 1 and 6 when
     * the extras are absent.
     */
    public int page;
    public int pageSize;

    public ImageView backView;
    public ImageView shareView;
    public ViewPager2 viewPager;
    public LinearLayout horizontalScreenButton;
    public RelativeLayout topContainer;
    public CommentRightView commentRightView;

    public VideoPlayAdapter2 videoAdapter;

    /**
     * Last size reported by the player, used only for placing the horizontal button; both are 0
     * until the first report.
     */
    public int videoWidth;
    public int videoHeight;
    public int screenHeight;
    public int screenWidth;

    /**
     * Refreshed from the current page by getCurrentInfo before each share.
     */
    public String content;
    public String shareUrl;
    public String circleName;
    public String videoCover;

    /**
     * Both are built lazily on first use and then reused; the popup is rebuilt when the report
     * item's visibility changes.
     */
    public SharePopupWindow sharePopupWindow;
    private boolean sharePopupHasReport;
    public ReportDialog shareReporter;

    public ThemePresenter themePresenter;
    public ThemeListPresenter listPresenter;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is shared by tag, so leaving the screen pauses whichever page is playing.
        PlayerManager.getInstance(tag).pause();
    }

    @Override
    public void initParams() {
    }

    @Override
    public void initData() {
        // The isRegistered check keeps a repeated initData from registering twice; onDestroy
        // undoes this with the same check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        registerBackCallback();

        Intent intent = getIntent();
        if (intent != null) {
            listType = intent.getIntExtra("listType", 0);
            id = intent.getStringExtra("id");
            divcol = intent.getStringExtra("divcol");

            start = intent.getIntExtra("start", 0);
            dataList = intent.getParcelableArrayListExtra("data");

            page = intent.getIntExtra("page", 1);
            pageSize = intent.getIntExtra("size", 6);
        }

        // Releasing before installing a new ExoPlayer frees whatever player an earlier screen left
        // under the same tag.
        PlayerManager.getInstance(tag).release();
        PlayerManager.getInstance(tag).setMediaPlayer(new ExoPlayer(this, tag));
        PlayerManager.getInstance(tag).setLooping(true);
        PlayerManager.getInstance(tag).setOnOrientationChangeListener(null);
        // Video size reports reposition the horizontal button; a playback error hides it.
        PlayerManager.getInstance(tag).setVideoSizeChangedListener((w, h) -> onVideoSizeChanged(w, h));
        PlayerManager.getInstance(tag).setErrorListener(() -> hideHorizontalButton());

        themePresenter = new ThemePresenter(this, new JsonCallback() {
            @Override
            public void onObject(Object object) {
                handleTheme((CircleTheme) object);
            }

            @Override
            public void finish() {
            }

            @Override
            public void error(int state, String errorMessage) {
            }

            // Replaces the adapter data with a one-item list holding the loaded theme; finish and
            // error do nothing, so a failed load leaves the pager unchanged.
            public void handleTheme(CircleTheme theme) {
                dataList = new ArrayList();
                dataList.add(theme);
                videoAdapter.setData(dataList);
            }
        });

        listPresenter = new ThemeListPresenter(this, new ThemeListPresenter.ThemeListView() {
            @Override
            public void showThemes(List list, int count) {
                // Each loaded page is appended after the existing items, so positions already
                // shown keep their indices.
                videoAdapter.appendData(list);
                page++;
            }

            @Override
            public void finish() {
            }

            @Override
            public void error(int state, String errorMessage) {
            }
        });

        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        horizontalScreenButton.setOnClickListener(this);

        // dataList may still be null here for listType 7 until handleTheme supplies the theme.
        videoAdapter = new VideoPlayAdapter2(dataList, tag, this);
        videoAdapter.setHorizontalListener(new VideoPlayAdapter2.HorizontalListener() {
            @Override
            public void onShow(CircleTheme theme) {
                commentRightView.setVisibility(View.VISIBLE);
                // Opening landscape shows the side comment panel for the current theme.
                commentRightView.loadComments(theme.getId(), theme.getDivcol());
            }

            @Override
            public void onHide(CircleTheme theme) {
                commentRightView.setVisibility(View.GONE);
                // Same exit-from-landscape steps as the back callback in registerBackCallback.
                setLayout(false);
                videoAdapter.setHorizontal(false);
                updateHorizontalButtonMargin();
                topContainer.setVisibility(View.VISIBLE);
            }
        });
        viewPager.setAdapter(videoAdapter);
        // Keeps one neighbouring page built on each side so a swipe shows it immediately.
        viewPager.setOffscreenPageLimit(1);

        if (start >= 0) {
            // Jumps without animation, then installs a fresh player before playItem so the first
            // video never reuses the one set up above.
            viewPager.setCurrentItem(start, false);
            PlayerManager.getInstance(tag).release();
            PlayerManager.getInstance(tag).setMediaPlayer(new ExoPlayer(this, tag));
            videoAdapter.playItem(start);
        }
        // 滑动的页面事件
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            /**
             * 页面切换完成后回调，position 为选中的页
             */
            @Override
            public void onPageSelected(int position) {
                // Skips reselection of the item already playing and does nothing while start is
                // negative.
                if (start >= 0 && start != position) {
                    // 最后一页 且 加载后一页
                    if (position == videoAdapter.getItemCount() - 1) loadByListType();

                    start = position;
                    // Stop, release and replace happen in this order so the old video is halted
                    // and freed before playItem starts the new one.
                    PlayerManager.getInstance(tag).stop();
                    PlayerManager.getInstance(tag).release();
                    PlayerManager.getInstance(tag).setMediaPlayer(new ExoPlayer(CircleVideoActivity.this, tag));
                    videoAdapter.playItem(position);
                }
            }

            /**
             * 页面滑动时的回调，position 是当前页面，(positionOffset,positionOffsetPixels) 是当前页面偏移的百分比和像素值
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            /**
             * 滑动状态监听，
             * 0：空闲状态,
             * 1：滑动状态,
             * 2：滑动后自然沉降的状态
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // The single-theme path returns early, so it never runs the last-item check below.
        if (listType == 7) {
            themePresenter.loadTheme(id, divcol);
            return;
        }

        // 否则，加载后一页
        if (start == videoAdapter.getItemCount() - 1) loadByListType();
    }

    /**
     * listTypes 3, 5, 7 and any others not listed fall through and load nothing.
     */
    private void loadByListType() {
        switch (listType) {
            case 0:
                listPresenter.loadCircleVideos(page, pageSize, id);
                break;
            case 1:
                listPresenter.loadRecommendedVideos(page, pageSize);
                break;
            case 2:
                listPresenter.loadFollowedVideos(page, pageSize);
                break;
            case 4:
                listPresenter.loadAllCircleThemes(id, page, pageSize);
                break;
            case 6:
                listPresenter.loadMyThemes(page, pageSize, id, "2");
                break;
        }
    }

    public static void launchThemeWithFlags(Context context, int flags, String id, String divcol) {
        Intent intent = new Intent(context, CircleVideoActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only positive flags are added; launchTheme passes 0 to add none.
        if (flags > 0) {
            intent.addFlags(flags);
        }
        intent.putExtra("listType", 7);
        intent.putExtra("id", id);
        intent.putExtra("divcol", divcol);
        context.startActivity(intent);
    }

    /**
     * Passes the items already shown plus the index to open and the paging values used to load
     * more.
     */
    public static void launchList(Context context, String id, int listType, ArrayList list, int start, int page, int size) {
        Intent intent = new Intent(context, CircleVideoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("listType", listType);
        intent.putExtra("id", id);
        intent.putParcelableArrayListExtra("data", list);
        intent.putExtra("start", start);
        intent.putExtra("page", page);
        intent.putExtra("size", size);
        context.startActivity(intent);
    }

    public static void launchTheme(Context context, String id, String divcol) {
        launchThemeWithFlags(context, 0, id, divcol);
    }

    @Override
    public void initView() {
        ActivityStack.getInstance().pushActivity(this);
        // Keeps the display awake during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_circle_video);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        backView = findViewById(R.id.back);
        shareView = findViewById(R.id.share);
        viewPager = findViewById(R.id.view_pager);
        horizontalScreenButton = findViewById(R.id.horizontal_screen_btn);
        topContainer = findViewById(R.id.top_container);
        commentRightView = findViewById(R.id.comment_right_view);

        // Always opens in portrait with the normal window layout.
        setLayout(false);

        // Read once here; the button margin math uses these values after any rotation too.
        screenHeight = ScreenUtils.getScreenHeight(this);
        screenWidth = ScreenUtils.getScreenWidth(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCommentSuccessEvent(ItemId itemId) {
        if (videoAdapter != null) {
            videoAdapter.updateCommentCount(itemId.getId());
        }
    }

    /**
     * Reads the theme at the pager's current page and refreshes the share fields, building
     * shareUrl from the WebConfig host plus the theme's id and divcol.
     */
    private CircleTheme getCurrentInfo() {
        CircleTheme theme = videoAdapter.getTheme(viewPager.getCurrentItem());
        content = theme.getContent();
        circleName = theme.getCircleName();
        videoCover = theme.getVideoCover();
        shareUrl = "https://" + WebConfig.getInstance().getUrl() + "/QZvisual/whf_wpl.html?id=" + theme.getId() + "&divcol=" + theme.getDivcol();
        return theme;
    }

    private void showSharePopup() {
        CircleTheme theme = getCurrentInfo();
        User user = UserSave.getUser(this);
        boolean showReport = user == null || !theme.getUserId().equals(user.getId());
        if (sharePopupWindow == null || sharePopupHasReport != showReport) {
            sharePopupWindow = new SharePopupWindow(this);
            sharePopupHasReport = showReport;
            // The report item is added when no user is signed in or the theme's author id differs
            // from the user's.
            if (showReport) {
                // 不是我，才有举报
                sharePopupWindow.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
            // The listener calls getCurrentInfo again, so the chosen action targets the page shown
            // at click time.
            sharePopupWindow.setItemClickListener((which, discord) -> onShareItemSelected(getCurrentInfo(), which, discord));
        }
        // Share text, link, name and cover are reset on every open, even when the popup is reused.
        sharePopupWindow.setShareData(content, shareUrl, circleName, videoCover);
        sharePopupWindow.show(getWindow());
    }

    private void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;

        updateHorizontalButtonMargin();
    }

    private void hideHorizontalButton() {
        horizontalScreenButton.setVisibility(View.GONE);
    }

    private void updateHorizontalButtonMargin() {
        // The button stays hidden in landscape, for portrait-shaped videos and while no size is known.
        if (videoAdapter.isHorizontal()) {
            horizontalScreenButton.setVisibility(View.GONE);
            return;
        }
        if (videoWidth <= 0 || videoWidth < videoHeight) {
            // 竖向视频不显示横屏按钮
            horizontalScreenButton.setVisibility(View.GONE);
        } else {
            horizontalScreenButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) horizontalScreenButton.getLayoutParams();
            // Places the button 10dp below a width-fitted, vertically centred video: on a
            // 1080x2340 screen with a 1920x1080 video, 1170 + 1080*1080/3840 = 1170 + 303 = 1473
            // pixels plus 10dp; multiplying before dividing keeps integer precision.
            lp.topMargin = screenHeight / 2 +
                    videoHeight * screenWidth / (videoWidth * 2) +
                    ScreenUtils.dpToPx(this, 10f);
        }
    }

    /**
     * Switches between landscape full-screen and portrait with the status bar translucent again.
     */
    private void setLayout(boolean isHorizontal) {
        if (isHorizontal) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowUtils.setFullScreenWindowLayout(getWindow());
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowUtils.setScreenWindowLayout(getWindow());  // 退全屏时，取消全屏的标志
            StatusBarUtil.setTranslucent(this);
        }
    }

    /**
     * Orientation is set only through setLayout, so these overrides are left empty.
     */
    @Override
    public void lockPortrait() {
    }

    @Override
    public void unlockOrientation() {
    }

    @Override
    public void onStatusBarHeight(int height) {
        // Pads the top bar down by the given height, keeping it clear of the translucent status
        // bar.
        topContainer.setPadding(0, height, 0, 0);
    }

    // ------------------------- 分享相关 ---------------------
    /**
     * @param theme  主题
     * @param which  点击的Item
     */
    public final void onShareItemSelected(CircleTheme theme, int which, boolean lParam) {
        // 9 is the report item added in showSharePopup; every other value only dismisses the
        // popup.
        switch (which) {
            case 9:
                // 举报
                if (shareReporter == null)
                    shareReporter = new ReportDialog(this, 5, "1663225440690");
                shareReporter.showReportDialog(theme.getId(), theme.getDivcol());
                break;
        }
        // The popup is dismissed after every selection.
        sharePopupWindow.dismiss();
    }

    // ----------------------- 点击事件 -------------------------
    @Override
    public void onClick(View view) {
        if (view == backView) {
            finish();
        } else if (view == shareView) {
            // 分享弹窗
            showSharePopup();
        } else if (view == horizontalScreenButton) {
            // Entering landscape: orientation first, then the adapter flag, which
            // updateHorizontalButtonMargin reads to hide the button.
            setLayout(true);
            videoAdapter.setHorizontal(true);
            updateHorizontalButtonMargin();
            topContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if still registered, then drops this screen's entry for the tag.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        PlayerManager.release(tag, this);
    }

    private void registerBackCallback() {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // In landscape, back returns to portrait instead of closing; only in portrait does
                // it finish.
                if (videoAdapter.isHorizontal()) {
                    commentRightView.setVisibility(View.GONE);
                    setLayout(false);
                    videoAdapter.setHorizontal(false);
                    updateHorizontalButtonMargin();
                    topContainer.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
    }
}
