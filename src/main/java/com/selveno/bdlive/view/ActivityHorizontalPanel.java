/*
 * Drives the on-screen controls of a live-stream video view. It shows and hides a top bar, two
 * alternative bottom bars, a loading spinner, a cover image and an alert box as the player reports
 * state changes. Taps are passed to the bound VideoView `target`, to `PlayerManager.getInstance(name)`
 * or to a `PanelListener`. `isFullMode` marks the panel shown inside the fullscreen VideoView, and
 * `isNormalMode` picks `bottomLayout2` (seek controls) or `bottomLayout` (chat row). Entering
 * fullscreen builds a second VideoView whose panel is synced through `bindPanel`.
 * `hideControlsTask` hides the bars three seconds after the last interaction while playing.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.bean.InfoBean;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;

import player.gesture.PlayerGestureListener;
import app.player.ImageLoader;
import listener.ReferExpiredListener;
import live.LiveConfig;
import media.MediaPlayerBase;
import player.PlayConfig;
import player.PlayerManager;
import screen.ScreenManager;
import app.player.WindowUtils;

import java.text.DecimalFormat;

/**
 * 直播控制面板
 * Live control panel
 */
public class ActivityHorizontalPanel extends AbsControlPanel {

    /**
     * Chat row holding the chat message entry and danmaku button. It replaces `bottomLayout2` only
     * on a full-mode panel that is not in normal mode.
     */
    public LinearLayout bottomLayout;
    public View bottomLayout2;
    public View topLayout;
    public TextView currentTime;
    public TextView totalTime;
    public ProgressBar loadingBar;
    public ImageView backButton;
    public BaseImageView coverImage;

    public LinearLayout alertLayout;
    public TextView alertText;
    public TextView confirmText;
    public ImageView fullScreenButton;
    public ImageView liveScreenButton;

    public TextView titleText;
    public ImageView playButton;
    public TextView clickNumText;
    public ImageView shareButton;
    public TextView chatMessageView;
    public ImageView danmakuButton;
    public PlayerGestureListener gestureListener;
    public GestureDetector gestureDetector;

    public interface PanelListener {
        void onChatMessageClick();
        void onShareClick();
    }

    // 底部拖动条
    public SeekBar seekBar;

    public VideoView fullVideoView;

    public PanelListener panelListener;

    /**
     * While true, the state callbacks that would hide the cover leave it visible; `onIdle` shows
     * it regardless.
     */
    public boolean coverLocked = false;

    public HDLive liveInfo;
    /**
     * Milliseconds between the last interaction and the automatic hiding of the bars.
     */
    public final long hideDelay = 3000L;
    public Context hostContext;

    public long lastPosition = 0;

    public boolean isNormalMode = true;//普通模式：显示底部控制栏，隐藏聊天栏
    public boolean isFullMode = false;//是否为全屏面板

    /**
     * External overlay that `switchWindow` moves into the fullscreen VideoView and the danmaku
     * button toggles.
     */
    public View danmakuView;

    /**
     * Created by the first `switchWindow` call and reused on later ones, so it keeps its mode and
     * data between fullscreen entries.
     */
    public ActivityHorizontalPanel fullPanel;

    public ActivityHorizontalPanel(Context context, String name) {
        super(context, name);
        hostContext = context;
    }

    @Override
    public void init(Context context, String panelId) {
        // The view lookups below run after `super.init`, so the views of the layout from
        // `getResourceId` can be found.
        super.init(context, panelId);

        seekBar = findViewById(R.id.bottom_seek_progress);
        bottomLayout2 = findViewById(R.id.layout_bottom);
        topLayout = findViewById(R.id.layout_top);

        currentTime = findViewById(R.id.current);
        totalTime = findViewById(R.id.total);
        loadingBar = findViewById(R.id.loading);
        backButton = findViewById(R.id.back);
        coverImage = findViewById(R.id.video_cover);
        alertLayout = findViewById(R.id.llAlert);
        alertText = findViewById(R.id.tvAlert);
        confirmText = findViewById(R.id.tvConfirm);
        fullScreenButton = findViewById(R.id.screen_full);
        liveScreenButton = findViewById(R.id.live_screen);
        titleText = findViewById(R.id.tvTitle);
        playButton = findViewById(R.id.cbBottomPlay);
        clickNumText = findViewById(R.id.tv_click_num);
        shareButton = findViewById(R.id.tv_share);

        bottomLayout = findViewById(R.id.chat_bottom);
        chatMessageView = findViewById(R.id.tv_chart_message);
        danmakuButton = findViewById(R.id.tv_danmaku_btn);

        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        liveScreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);

        gestureListener = new PlayerGestureListener(this);
        gestureDetector = new GestureDetector(getContext(), gestureListener);

        // The gesture detector gets each event first. `gestureListener.onTouch` only sees events
        // the detector did not consume.
        setOnTouchListener((v, event) -> {
            boolean handled = gestureDetector.onTouchEvent(event);
            if (!handled) handled = gestureListener.onTouch(v, event);
            return handled;
        });

        // A tap toggles the bars only when this panel's view is the current one and the player is
        // PLAYING. In any other state the tap does nothing.
        setOnClickListener(v -> {
            if (target == null || !target.isCurrent()) return;

            PlayerManager controller = PlayerManager.getInstance(name);

            if (controller.getPlayerState() != PlayerManager.PlayerState.PLAYING) return;

            cancelHideTask();

            // The bottom bar to toggle follows the same rule as `onPaused`: the chat row on a full
            // panel outside normal mode, otherwise the seek bar row.
            if (isFullMode && !isNormalMode) {
                if (bottomLayout.getVisibility() != VISIBLE) {
                    showViews(bottomLayout, topLayout);
                } else {
                    hideViews(topLayout, bottomLayout);
                }
            } else {
                if (bottomLayout2.getVisibility() != VISIBLE) {
                    showViews(bottomLayout2, topLayout);
                } else {
                    hideViews(topLayout, bottomLayout2);
                }
            }
            // The hide is rescheduled after both a show and a hide. After a hide the task simply
            // hides views that are already gone.
            scheduleHide();

        });
    }

    @Override
    public int getResourceId() {
        return R.layout.live_horizontal_panel;
    }

    @Override
    public void onClick(View v) {
        // Cancelling here and rescheduling at the end restarts the three-second countdown on every
        // click. The early returns below skip the reschedule.
        cancelHideTask();
        int id = v.getId();
        if (id == R.id.back) {
            if (target == null) return;
            // Back exits the tiny window first, then fullscreen. Only in a normal window does it
            // reach `callback.onBack`.
            if (target.getWindowType() == VideoView.WindowType.TINY) {
                // 小窗 → 退出
                target.quitTinyWindow();
            } else if(target.getWindowType() == VideoView.WindowType.FULLSCREEN){
                target.exitFullScreen();
            }else {
                if (callback != null) callback.onBack();
            }
        } else if (id == R.id.screen_full) {
            if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                target.exitFullScreen(); // 退出全屏
            } else {
                // The 6 is passed on unchanged to `enterFullScreen` in `switchWindow`.
                switchWindow(6);// 切为全屏
            }
        }else if(id == R.id.live_screen) {
            // The app registers no casting hook, so the button casts only once one is set.
            ScreenManager.ScreenCallback screenCallback = ScreenManager.getInstance().getScreenCallback();
            if (screenCallback != null) screenCallback.onScreen();
        } else if (id == R.id.cbBottomPlay) {
            if (target == null) return;

            // The button's selected state means playing; `onPlaying` sets it and `onPaused`,
            // `onCompleted` and `onIdle` clear it.
            if (playButton.isSelected()) {
                target.pause();
            } else {
                // Starting is checked in order: already playing for this view does nothing, no
                // network shows the error panel, mobile data with the tip enabled shows the
                // warning, and only then does it start.
                if (target.isCurrent() && PlayerManager.getInstance(name).isPlaying()) {
                    return;
                }
                if (!WindowUtils.isNetworkConnected(getContext())) {
                    onError();
                    return;
                }
                if (PlayConfig.warnMobileNetwork
                        && !WindowUtils.isWifiConnected(getContext())) {
                    onWifiWarning();
                    return;
                }
                target.start();
            }
        }else if(id == R.id.tv_share) {
            if(panelListener != null) {
                panelListener.onShareClick();
            }
        }else if(id == R.id.tv_danmaku_btn) {
            if(danmakuView != null) {
                // Selected means the overlay is hidden, so each click flips the flag and then
                // applies it.
                danmakuButton.setSelected(!danmakuButton.isSelected());
                danmakuView.setVisibility(danmakuButton.isSelected() ? View.GONE : VISIBLE);
            }
        }else if(id == R.id.tv_chart_message) {
            if(panelListener != null) {
                panelListener.onChatMessageClick();
            }
        }
        scheduleHide();
    }

    @Override
    public void onWifiWarning() {
        hideViews(bottomLayout2, topLayout, loadingBar);
        if (!coverLocked) hideViews(coverImage);
        showViews(alertLayout);
        alertText.setText("当前为非WiFi环境");
        confirmText.setText("继续播放");
        // The confirm button's listener is replaced on each warning or error, so it does whatever
        // the last alert set up.
        confirmText.setOnClickListener(this::continuePlayback);
    }

    private void continuePlayback(View v) {
        // The flag is static, so after one confirmation no panel shows the mobile-data warning
        // again.
        PlayConfig.warnMobileNetwork = false;
        if (target != null) {
            hideViews(alertLayout);
            target.start();
        }
    }

    @Override
    public void onInfo(InfoBean infoBean) {
        // 不处理
    }

    @Override
    public void onProgress(int progress, final long duration, final long allTime) {
        if (isNormalMode) {
            // `post` runs the update on the view's UI thread. Outside normal mode progress is
            // ignored, since a non-full panel then hides its seek bar and times.
            post(() -> updateProgress(duration, allTime));
        }
    }

    public final void updateProgress(long duration, long allTime) {
        // Positions and durations go into the seek bar unconverted, so one progress step equals
        // one unit of player position.
        seekBar.setProgress((int) duration);
        seekBar.setMax((int) allTime);
        currentTime.setText(WindowUtils.formatTime(duration));
        totalTime.setText(WindowUtils.formatTime(allTime));
    }

    @Override
    public void updateBuffer(int percent) {
        // A zero report leaves the previously shown buffer level in place, as does any report
        // outside normal mode.
        if (percent != 0 && isNormalMode) {
            seekBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public void setVideoSize(int width, int height) {
        // 不处理
    }

    @Override
    public void onPreparing() {
        showViews(loadingBar);
    }

    @Override
    public void onPrepared() {
        hideViews(loadingBar);
    }

    @Override
    public void onPlaying() {
        playButton.setSelected(true);
        hideViews(loadingBar, alertLayout);
        if (!coverLocked)  hideViews(coverImage);
        scheduleHide();

    }

    @Override
    public void onPaused() {
        playButton.setSelected(false);

        // No `scheduleHide` follows, so the bars stay visible for as long as playback is paused.
        if(isFullMode && !isNormalMode) {
            showViews(bottomLayout, topLayout);
        }else {
            showViews(bottomLayout2, topLayout);
        }
        hideViews(loadingBar, alertLayout);
        if (!coverLocked) hideViews(coverImage);
    }

    @Override
    public void onCompleted() {
        playButton.setSelected(false);
        // Only the seek bar row is hidden; the chat row keeps whatever visibility it had.
        hideViews(bottomLayout2, loadingBar);
        showViews(topLayout);
    }

    @Override
    public void onError() {
        hideViews(topLayout, bottomLayout2, loadingBar);
        if (!coverLocked) hideViews(coverImage);
        showViews(alertLayout);
        // Falls back to the default network message when the player reports no error text.
        String err = PlayerManager.getInstance(name).getErrorMsg();
        alertText.setText(TextUtils.isEmpty(err) ? "播放失败，请检查网络" : err);
        confirmText.setText("重试");
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target == null){
                    return;
                }
                hideViews(alertLayout);
                // When a refer-expired listener is registered, retrying is left to it instead of
                // restarting the player directly.
                ReferExpiredListener referExpiredListener = PlayerManager.getInstance(name).getReferExpiredListener();
                if(referExpiredListener != null) {
                    referExpiredListener.onReferExpired();
                }else {
                    target.start();
                }
            }
        });
    }

    @Override
    public void onIdle() {
        hideViews(bottomLayout2, topLayout, loadingBar, alertLayout);
        showViews(coverImage);
        playButton.setSelected(false);
    }

    @Override
    public void onLoading() {
        showViews(loadingBar);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the progress timer keeps playback updates from moving the thumb while the user
        // drags it.
        PlayerManager.getInstance(name).cancelProgressTimer();
        cancelHideTask();

        // Every ancestor is asked not to intercept touches, so a scrolling container cannot take
        // over the drag.
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayerManager.getInstance(name).startProgressTimer();
        scheduleHide();

        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }

        // The dragged position is applied only while PLAYING or PAUSED. In other states it is
        // dropped, though the timer has already restarted.
        if (PlayerManager.getInstance(name).getPlayerState() == PlayerManager.PlayerState.PLAYING
                || PlayerManager.getInstance(name).getPlayerState() == PlayerManager.PlayerState.PAUSED) {
            PlayerManager.getInstance(name).seekTo(seekBar.getProgress());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags (`fromUser`) update the time label; programmatic updates set
        // it in `updateProgress`.
        if (fromUser && isNormalMode) {
            // 进度条的进度与播放位置单位相同
            currentTime.setText(WindowUtils.formatTime(progress));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Never consumes the event. The lambda set in `init` handles the panel's own touches.
        return false;
    }

    public void hideBackButton() {
        hideViews(backButton);
    }

    @Override
    public void switchWindow(int windowType) {
        if (null == target) return;

        // Already fullscreen returns early, so a second fullscreen view is never stacked on the
        // first.
        if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            return;
        }
        // 创建全屏 VideoView
        fullVideoView = new VideoView(getContext());
        // The new view shares `name`, so `PlayerManager.getInstance(name)` resolves the same
        // controller from both panels.
        fullVideoView.setName(name);
        fullVideoView.setParentVideoView(target);
        fullVideoView.setReqOrientation(target.getReqOrientation());
        // 显示相同的数据源，并指定窗口类型
        fullVideoView.setUp(target.getDataSourceObject(), VideoView.WindowType.FULLSCREEN,target.getData());

        fullVideoView.setChangeScreenListener(target.getChangeScreenListener());

        // A new fullscreen VideoView is built on every call, but the panel attached to it is the
        // same one each time.
        if (fullPanel == null) {
            fullPanel = new ActivityHorizontalPanel(getContext(), name);
            fullPanel.setFull(true);
        }

        fullVideoView.setControlPanel(fullPanel);

        // `setData` inside `bindPanel` reads the panel's `target`, so `setControlPanel` comes
        // first.
        bindPanel(fullPanel);
        if (danmakuView != null) {
            // A view can have only one parent, and `addView` throws `IllegalStateException`
            // otherwise, so the overlay is detached before being moved.
            ViewParent viewParent = danmakuView.getParent();
            if (viewParent != null) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.removeView(danmakuView);
            }
            fullVideoView.addView(danmakuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        fullVideoView.enterFullScreen(windowType);

    }

    @Override
    public void onFullScreenEntered() {
        fullScreenButton.setSelected(true);
    }

    @Override
    public void onFullScreenExited() {
        fullScreenButton.setSelected(false);
    }

    public final void scheduleHide() {
        // Cancelling first keeps at most one hide pending.
        cancelHideTask();
        postDelayed(hideControlsTask, hideDelay);
    }

    private void cancelHideTask() {
        // `getHandler` is null while the view is detached, and then nothing is removed.
        Handler h = getHandler();
        if (h != null && hideControlsTask != null)
            h.removeCallbacks(hideControlsTask);
    }

    public void setCover(int resId) {
        // A failed load is swallowed and the current cover stays.
        try {
            ImageLoader.loadImage(getContext(), resId, coverImage);
        } catch (Exception ignored) {
        }
    }


    public void setData(HDLive liveInfo) {
        // A null argument keeps the previous data and skips all visibility changes.
        if (liveInfo == null) return;
        this.liveInfo = liveInfo;
        if (PlayerManager.getInstance(getName()).getPlayerState() == PlayerManager.PlayerState.PLAYING) {
            coverImage.setVisibility(GONE);
        }
        // `target` is dereferenced without a check, so the panel must already be bound to a
        // VideoView.
        if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            titleText.setVisibility(VISIBLE);
            titleText.setText(liveInfo.getName());
            // A `showClicks` of 1 hides the counter; null or any other value shows it.
            if (this.liveInfo.getShowClicks() != null && this.liveInfo.getShowClicks() == 1) {
                clickNumText.setVisibility(GONE);
            } else {
                clickNumText.setVisibility(VISIBLE);
                clickNumText.setText(formatCount(this.liveInfo.getClicks()));
            }
            // An `isMainRole` of 0 hides sharing; null or any other value shows it and wires its
            // click.
            if(this.liveInfo.getIsMainRole() != null && this.liveInfo.getIsMainRole() == 0) {
                shareButton.setVisibility(GONE);
            }else {
                shareButton.setVisibility(VISIBLE);
                shareButton.setOnClickListener(this);
            }
            if(LiveConfig.getInstance().isOpenDanmaku()) {
                danmakuButton.setVisibility(VISIBLE);
                danmakuButton.setOnClickListener(this);
            }else {
                danmakuButton.setVisibility(GONE);
            }
            chatMessageView.setOnClickListener(this);
        } else {
            hideBackButton();
            clickNumText.setVisibility(GONE);
            shareButton.setVisibility(GONE);
        }
        ImageLoader.loadImage(getContext(), liveInfo.getFirstPhoto(), coverImage);
        gestureListener.setId(liveInfo.getId());
    }

    public final String formatCount(Long count) {
        // 12345 gives 1.2345, which formats to "1.2万"; 10000 gives "1.0万"; 9999 stays "9999"; null
        // gives "0". Negative counts take the plain branch.
        if (count == null) return "0";
        if (count >= 10000) {
            double values = count / 10000.0;
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            String wValue = decimalFormat.format(values);
            return wValue + "万";
        } else {
            return String.valueOf(count);
        }
    }

    @Override
    public long getMax() {
        // In normal mode the inherited `max` is refreshed from the player's duration before the
        // superclass returns it. Otherwise the last stored value is returned.
        if (isNormalMode) max = PlayerManager.getInstance(name).getDuration();
        return super.getMax();
    }

    public final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            // For an ExoPlayer with a looper, the hide is posted to that looper's thread; a null
            // looper skips this round. Other players hide on the thread that ran the task.
            MediaPlayerBase mediaPlayer = PlayerManager.getInstance(name).getMediaPlayer();
            if(mediaPlayer instanceof ExoPlayer) {
                Looper looper = ((ExoPlayer) mediaPlayer).getLooper();
                if(looper != null) {
                    new Handler(looper).post(this::hideIfActive);
                }
            }else {
                hideIfActive();
            }
        }

        private void hideIfActive() {
            VideoView controllerVideoView = PlayerManager.getInstance(name).getCurrentVideoView();
            // A panel whose view is no longer current leaves the bars alone, so a stale task
            // cannot hide another panel's controls.
            if (controllerVideoView != target) return;
            if (PlayerManager.getInstance(name).isPlaying()) {
                // Hides happen only while playing, which keeps the bars shown after a pause.
                hideViews(bottomLayout2, bottomLayout, topLayout);
            }
        }
    };

    public void setFull(boolean isFull) {
        this.isFullMode = isFull;
    }

    public void bindPanel(ActivityHorizontalPanel panel) {


        // Copies this panel's mode onto the other panel: normal mode calls `hideControls` and chat
        // mode calls `showControls`, each of which also sets its flag.
        if(isNormalMode) {
            panel.hideControls();
        }else {
            panel.showControls();
        }

        panel.setData(liveInfo);

        panel.setPanelListener(panelListener);

        panel.setFullDanmakuView(danmakuView);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelHideTask();
    }

    /**
     * Stores the reference only. `switchWindow` does the reparenting.
     */
    public void setFullDanmakuView(View danmakuView) {
        this.danmakuView = danmakuView;
    }

    public void hideControls(){
        // Normal mode shows the seek-bar row. A full panel just swaps the rows, while a non-full
        // panel also restores the seek bar and times that `showControls` hid.
        this.isNormalMode = true;

        if(isFullMode) {
            hideViews(bottomLayout);
            showViews(bottomLayout2);
        }else {
            hideViews(bottomLayout);
            showViews(bottomLayout2,seekBar,currentTime,totalTime);
        }
        // The mode cascades into the fullscreen panel. That panel's own `fullPanel` stays null, so
        // the recursion stops after one level.
        if(fullPanel != null) {
            fullPanel.hideControls();
        }
    }

    public void showControls(){
        this.isNormalMode = false;
        if(isFullMode) {
            hideViews(bottomLayout2);
            showViews(bottomLayout);
        }else {
            showViews(bottomLayout2);
            // On a non-full panel chat mode keeps the bottom row but strips its seek bar and time
            // labels.
            hideViews(bottomLayout,seekBar,currentTime,totalTime);
        }
        if(fullPanel != null) {
            fullPanel.showControls();
        }
    }

    public void showLiveScreenButton(boolean isBigScreen) {
        // Only ever shows the button; passing false leaves its current visibility unchanged.
        if(liveScreenButton != null && isBigScreen) {
            liveScreenButton.setVisibility(VISIBLE);
        }
    }

    public void setPanelListener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }
}
