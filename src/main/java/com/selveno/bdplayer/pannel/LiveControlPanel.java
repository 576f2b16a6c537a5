/*
 * Drives the overlay for a live or time-shifted stream: it shows and hides the top and bottom
 * bars, the loading spinner, the cover image and the alert box as the player reports its state
 * through the on* callbacks. Taps and seek-bar drags go to the named PlayerManager, and any tap
 * restarts a 3-second timer whose runnable hides the bars while playback continues. In time-shift
 * mode, progress comes from onInfo position events measured against liveOffset rather than from
 * onProgress. switchWindow builds a fullscreen VideoView with a second panel of this class, and
 * the setters that change shared state pass each change on to that panel.
 */
package com.selveno.bdplayer.pannel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
import com.aliyun.player.bean.InfoCode;
import com.selveno.bdplayer.R;
import com.selveno.bdplayer.dialog.SpeedDialog;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;

import app.player.ImageLoader;
import app.player.TimeFormat;
import app.player.WindowUtils;

import player.PlayConfig;
import player.PlayerManager;
import player.gesture.PlayerGestureListener;

import listener.ReferExpiredListener;

import media.CustomMediaPlayer;
import media.MediaPlayerBase;

/**
 * 网络直播的控制面板。
 */
public class LiveControlPanel extends AbsControlPanel {

    /**
     * When set, the fullscreen button and the back button hand entering and leaving fullscreen to
     * the host instead of calling switchWindow or target.exitFullScreen.
     */
    public interface ScreenInterface {
        void enterFullScreen();

        void exitFullScreen();
    }

    public final String TAG = LiveControlPanel.class.getSimpleName();
    /**
     * Milliseconds between the last interaction and hideRunnable hiding the bars.
     */
    public final long hideDelay = 3000;
    public ImageView backButton;
    public ImageView projectionButton;
    public ImageView screenFullButton;
    public BaseImageView coverView;
    public LinearLayout alertLayout;
    public TextView alertText;
    public TextView confirmText;
    public TextView titleText;
    public ProgressBar loadingView;
    public View bottomLayout;
    public View topLayout;
    public ImageView bottomPlayButton;
    public ImageView volumeButton;
    public ScreenInterface screenInterface;
    public View danmakuView;
    public TextView speedText;
    public SpeedDialog speedDialog;
    public SeekBar seekBar;
    public TextView currentText;
    public TextView totalText;
    public ImageView centerPlay;
    public LinearLayout operationLayout;
    public LinearLayout progressTimeLayout;

    /**
     * When true, the cover stays visible: onPlaying, onPaused, onError and onWifiWarning hide
     * coverView only while this is false.
     */
    public boolean showCover = false;

    /**
     * Last BufferedPosition value received through onInfo, only recorded in time-shift mode.
     */
    public long bufferPosition = 0;

    /**
     * Play position in milliseconds since the start of the time-shift window, capped at max in
     * handleInfo.
     */
    public long playPosition = 0;

    public int progress = 0;

    public int bufferProgress;

    /**
     * True while the user drags the seek bar, so refreshProgress leaves the thumb and current-time
     * text where the finger put them.
     */
    public boolean tracking = false;

    /**
     * Start of the time-shift window in the units setLiveOffset leaves after dividing its argument
     * by 1000.
     */
    public long liveOffset = 0;

    public boolean timeShift;

    public int videoWidth;

    public int videoHeight;

    public GestureDetector gestureDetector;

    public String videoUrl;

    /**
     * Remembered so copyStateTo can give the fullscreen panel the same seek-bar and time
     * visibility.
     */
    public boolean controlsShown = true;

    public VideoView fullScreenVideoView;

    /**
     * Created on the first switchWindow and reused afterwards; setTimeShift, setLiveOffset,
     * hideControls, showControls and hideSpeed all forward to it.
     */
    public LiveControlPanel fullScreenPanel;
    /**
     * When false, the auto-hide keeps the bottom bar and hides only the top bar and center button.
     */
    public boolean dismissBottom = true;

    public LiveControlPanel(Context context, String name) {
        super(context, name);
    }

    @Override
    public void init(Context context, String name) {
        // super.init runs first so that the layout from getResourceId is inflated before the
        // findViewById lookups below.
        super.init(context, name);
        LinearLayout mStartLayout = findViewById(R.id.start_layout);
        mStartLayout.setVisibility(PlayConfig.getInstance().isShowStartLayout() ? View.VISIBLE : GONE);
        centerPlay = findViewById(R.id.center_play);
        seekBar = findViewById(R.id.bottom_seek_progress);
        bottomLayout = findViewById(R.id.layout_bottom);
        topLayout = findViewById(R.id.layout_top);
        currentText = findViewById(R.id.current);
        totalText = findViewById(R.id.total);
        volumeButton = findViewById(R.id.ivVolume);
        loadingView = findViewById(R.id.loading);
        backButton = findViewById(R.id.back);
        coverView = findViewById(R.id.video_cover);
        alertLayout = findViewById(R.id.llAlert);
        alertText = findViewById(R.id.tvAlert);
        confirmText = findViewById(R.id.tvConfirm);
        screenFullButton = findViewById(R.id.screen_full);
        titleText = findViewById(R.id.tvTitle);
        operationLayout = findViewById(R.id.llOperation);
        progressTimeLayout = findViewById(R.id.llProgressTime);
        bottomPlayButton = findViewById(R.id.cbBottomPlay);
        projectionButton = findViewById(R.id.screen_projection);
        // INVISIBLE rather than GONE keeps the space the button takes in the top bar.
        projectionButton.setVisibility(PlayConfig.getInstance().isProjectionEnabled() ? View.VISIBLE : View.INVISIBLE);
        speedText = findViewById(R.id.speed);
        speedDialog = findViewById(R.id.speed_dialog);
        // The chosen speed goes to the player registered under this panel's name, and its label
        // replaces the speed text.
        speedDialog.setSelectListener((speed, title) -> setSpeed(name, speed, title));
        backButton.setOnClickListener(LiveControlPanel.this);
        screenFullButton.setOnClickListener(LiveControlPanel.this);
        seekBar.setOnSeekBarChangeListener(LiveControlPanel.this);
        volumeButton.setOnClickListener(LiveControlPanel.this);
        centerPlay.setOnClickListener(LiveControlPanel.this);
        bottomPlayButton.setOnClickListener(LiveControlPanel.this);
        projectionButton.setOnClickListener(LiveControlPanel.this);
        speedText.setOnClickListener(LiveControlPanel.this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the panel toggles the bars only while the target has started and the
                // manager reports PLAYING, so paused or idle states keep their own layout.
                if (target != null && target.isCurrent() && PlayerManager.getInstance(name).getPlayerState() == PlayerManager.PlayerState.PLAYING) {
                    cancelHide();
                    if (bottomLayout.getVisibility() != View.VISIBLE) {
                        showViews(bottomLayout, topLayout, centerPlay);
                    } else {
                        hideViews(topLayout, bottomLayout, centerPlay);
                        // Hiding the bars also closes the speed list so it is not left floating
                        // without them.
                        speedDialog.setVisibility(View.GONE);
                    }
                    // Restarts the 3-second timer after both toggles; after a show it hides the
                    // bars again, and after a hide the runnable's hide has no visible effect.
                    scheduleHide();
                }
            }
        });
    }

    @Override
    public int getResourceId() {
        return R.layout.bdplayer_layout_video_control_panel;
    }

    /**
     * getHandler is null while the view is detached, and then no hide can be pending on it.
     */
    private void cancelHide() {
        Handler handler = getHandler();
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Cancelling first means only one hide is ever queued, so each interaction pushes the hide
     * back to a full hideDelay from now.
     */
    private void scheduleHide() {
        cancelHide();
        postDelayed(hideRunnable, hideDelay);
    }

    /**
     * Hides the bars only if this panel's target is still the manager's current video view and it
     * is still playing, so a paused or swapped-out view keeps its controls.
     */
    public final Runnable hideRunnable = new Runnable() {
        // Used only by the ExoPlayer path, where the same check runs on the player's own looper.
        private void checkAndHide() {
            if (PlayerManager.getInstance(name).getCurrentVideoView() == target && PlayerManager.getInstance(name).isPlaying()) {
                if (dismissBottom) {
                    hideViews(bottomLayout, topLayout, centerPlay);
                } else {
                    hideViews(topLayout, centerPlay);
                }
            }
        }

        @Override
        public void run() {
            // For an ExoPlayer the check is posted to the looper that player reports; when that
            // looper is null nothing is hidden on this run.
            MediaPlayerBase player = PlayerManager.getInstance(name).getMediaPlayer();
            if (player instanceof ExoPlayer) {
                // ExoPlayer 需在其自身的 Looper 线程上处理
                Looper looper = ((ExoPlayer) player).getLooper();
                if (looper != null) {
                    Handler handler = new Handler(looper);
                    handler.post(this::checkAndHide);
                }
            } else {
                if (PlayerManager.getInstance(name).getCurrentVideoView() == target && PlayerManager.getInstance(name).isPlaying()) {
                    if (dismissBottom) {
                        hideViews(bottomLayout, topLayout, centerPlay);
                    } else {
                        hideViews(topLayout, centerPlay);
                    }
                }
            }

        }
    };

    @Override
    public void switchWindow(int mode) {
        // Only acts when the target is not already fullscreen, so a second tap cannot stack
        // fullscreen views.
        if (target != null && target.getWindowType() != VideoView.WindowType.FULLSCREEN) {
            fullScreenVideoView = new VideoView(getContext());
            fullScreenVideoView.setName(name);
            // Linking back to the inline view lets the fullscreen panel read the title from the
            // inline panel in onIdle and updateTitle.
            fullScreenVideoView.setParentVideoView(target);
            fullScreenVideoView.setReqOrientation(target.getReqOrientation());
            fullScreenVideoView.setUp(target.getDataSourceObject(), VideoView.WindowType.FULLSCREEN, target.getData());
            fullScreenVideoView.setChangeScreenListener(target.getChangeScreenListener());
            if (fullScreenPanel == null) {
                fullScreenPanel = new LiveControlPanel(getContext(), name);
            }
            // Copying state before attaching the panel means the fullscreen panel starts with the
            // same projection visibility, control visibility, cover and time-shift timeline.
            copyStateTo(fullScreenPanel);
            fullScreenVideoView.setControlPanel(fullScreenPanel);
            if (danmakuView != null) {
                // A view can have only one parent, so the danmaku view is taken out of its current
                // container before it is added full-size to the fullscreen view.
                ViewParent viewParent = danmakuView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) (viewParent)).removeView(danmakuView);
                }
                fullScreenVideoView.addView(danmakuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            fullScreenVideoView.enterFullScreen(mode);
        }
    }

    /**
     * Passes this panel's state on to another panel, normally fullScreenPanel.
     */
    public void copyStateTo(LiveControlPanel panel) {
        if (projectionButton.getVisibility() != VISIBLE) {
            panel.hideProjection();
        }
        if (controlsShown) {
            panel.showControls();
        } else {
            panel.hideControls();
        }
        panel.loadCover(videoUrl, showCover);
        panel.setTimeShift(timeShift);
        if (timeShift) {
            // liveOffset is stored after division by 1000, so it is multiplied back here because
            // setLiveOffset divides its argument again; for example a stored 90 is sent as 90000
            // and stored as 90 again.
            panel.setLiveOffset(liveOffset * 1000);
            panel.setTimeline(progress, max, bufferProgress);
        } else {
            // Without time shift the timeline is reset to a maximum of 100.
            panel.setMax(100);
        }
    }

    public void setVideoBufferPosition(int progress) {
        this.bufferProgress = progress;
        refreshProgress();
    }

    /**
     * Sets all three time-shift values together and redraws once.
     */
    public void setTimeline(int progress, long max, int bufferProgress) {
        this.progress = progress;
        this.max = max;
        this.bufferProgress = bufferProgress;
        refreshProgress();
    }

    public void setPosition(int position, long duration) {
        this.progress = position;
        this.max = duration;
        refreshProgress();
    }

    public void setMax(long duration) {
        this.max = duration;
        refreshProgress();
    }

    /**
     * Non-time-shift path: both values are cast to int for the seek bar and formatted with
     * WindowUtils, while refreshProgress uses TimeFormat.
     */
    public final void updateProgress(long current, long duration) {
        seekBar.setProgress((int) current);
        seekBar.setMax((int) duration);
        currentText.setText(WindowUtils.formatTime(current));
        totalText.setText(WindowUtils.formatTime(duration));
    }

    /**
     * Records the URL and flag so copyStateTo can repeat the call on the fullscreen panel; a false
     * flag does not hide an already visible cover.
     */
    public void loadCover(String url, boolean showCover) {
        this.showCover = showCover;
        videoUrl = url;
        if (showCover) {
            showViews(coverView);
        }
        // Image loading failures are swallowed so a bad cover never stops the panel from working.
        try {
            ImageLoader.loadImage(getContext(), url, coverView);
        } catch (Exception ignored) {

        }

    }

    public void setCover(int resource) {
        try {
            ImageLoader.loadImage(getContext(), resource, coverView);
        } catch (Exception ignored) {

        }

    }

    /**
     * Loads the image but clears showCover, so the next playing or paused state hides the cover
     * again.
     */
    public void setCover(String url) {
        try {
            ImageLoader.loadImage(getContext(), url, coverView);
        } catch (Exception ignored) {

        }

        this.showCover = false;
    }

    public void setFullDanmakuView(View view) {
        danmakuView = view;
    }

    /**
     * 只支持FULLSCREEN模式.
     */
    public VideoView getVideoView() {
        return fullScreenVideoView;
    }

    @Override
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    private void setSpeed(String name, float speed, String title) {
        PlayerManager.getInstance(name).setPlaybackSpeed(speed);
        speedText.setText(title);
    }

    /**
     * Clears the global mobile-data warning flag before starting, so later play taps skip the
     * Wi-Fi check.
     */
    private void confirmPlay(View view) {
        PlayConfig.warnMobileNetwork = false;
        if (target != null) {
            hideViews(alertLayout);
            target.start();
        }

    }

    /**
     * BufferedPosition goes straight to the secondary progress; CurrentPosition rebuilds the whole
     * timeline from the CustomMediaPlayer times instead of the event's own value.
     */
    private void handleInfo(InfoBean infoBean) {
        if (infoBean.getCode() == InfoCode.BufferedPosition) {
            bufferPosition = infoBean.getExtraValue();
            setVideoBufferPosition((int) bufferPosition);

        } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
            MediaPlayerBase mediaPlayer = PlayerManager.getInstance(name).getMediaPlayer();
            if (mediaPlayer instanceof CustomMediaPlayer) {
                long currentTime = ((CustomMediaPlayer) mediaPlayer).getCurrentTime();
                // Both positions are measured from liveOffset and multiplied by 1000; for example
                // liveOffset 1000, current time 1060 and live time 1120 give playPosition 60000
                // and max 120000.
                playPosition = (currentTime - liveOffset) * 1000;
                long currentLiveTime = ((CustomMediaPlayer) mediaPlayer).getCurrentLiveTime();
                max = (currentLiveTime - liveOffset) * 1000;
                // Caps the position at the live edge so the thumb never goes past the end of the
                // bar.
                if (playPosition > max) {
                    playPosition = max;
                }
                setPosition((int) playPosition, max);

            }
        }
    }

    //============================================接口实现=============================

    @Override
    public void onFullScreenEntered() {
        // Selected state swaps the fullscreen button's icon; updateTitle also resyncs the mute
        // icon.
        screenFullButton.setSelected(true);
        updateTitle();
    }

    @Override
    public void onFullScreenExited() {
        screenFullButton.setSelected(false);
        updateTitle();
        // Returning from fullscreen takes the timeline the fullscreen panel kept while it was on
        // top.
        if (timeShift) {
            syncFullScreen();//大屏恢复时
        }
    }

    @Override
    public void onInfo(InfoBean infoBean) {
        // Info events are only used in time-shift mode; otherwise onProgress drives the bar.
        if (!timeShift) {
            return;
        }
        handleInfo(infoBean);

    }

    @Override
    public void onProgress(int progress, long current, long duration) {
        // In time-shift mode positions come from onInfo, so progress callbacks are ignored here.
        if (timeShift) {

        } else {
            // Posted because the callback may arrive off the UI thread, and seek-bar and text
            // updates must run on it.
            post(() -> updateProgress(current, duration));
        }

    }

    @Override
    public void onError() {
        hideViews(centerPlay, topLayout, bottomLayout, loadingView);
        if (!this.showCover) {
            hideViews(coverView);
        }
        showViews(alertLayout);
        alertText.setText("播放失败，请检查网络");
        confirmText.setText("重试");
        // The retry listener is replaced on each error; with a ReferExpiredListener the host gets
        // a chance to refresh the source, otherwise the target simply starts again.
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (target != null) {
                    hideViews(alertLayout);
                    ReferExpiredListener listener = PlayerManager.getInstance(name).getReferExpiredListener();
                    if (listener != null) {
                        listener.onReferExpired();
                    } else {
                        target.start();
                    }
                }
            }
        });
    }

    @Override
    public void onIdle() {
        hideViews(bottomLayout, topLayout, loadingView, alertLayout, centerPlay);
        showViews(coverView);
        bottomPlayButton.setSelected(false);
        // The volume button is selected while sound is on, which is the state the ivVolume click
        // reads.
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMute());
        // When this panel belongs to a fullscreen view, the title is copied from the inline view's
        // panel; a null text becomes empty.
        if (target != null && target.getParentVideoView() != null && target.getParentVideoView().getControlPanel() != null) {
            TextView tv = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
            if (tv != null) {
                titleText.setText(tv.getText() == null ? "" : tv.getText());
            }
        }
    }

    @Override
    public void onWifiWarning() {
        hideViews(centerPlay, bottomLayout, topLayout, loadingView);
        if (!this.showCover) {
            hideViews(coverView);
        }
        showViews(alertLayout);
        alertText.setText("当前为非WiFi环境");
        confirmText.setText("继续播放");
        // Reusing the confirm button with confirmPlay turns off further mobile-data warnings once
        // the user accepts.
        confirmText.setOnClickListener(this::confirmPlay);
    }

    @Override
    public void onLoading() {
        showViews(loadingView);
    }

    @Override
    public void onPaused() {
        bottomPlayButton.setSelected(false);
        centerPlay.setSelected(false);
        showViews(bottomLayout, topLayout);
        hideViews(loadingView, alertLayout);
        if (!this.showCover) {
            hideViews(coverView);
        }

    }

    @Override
    public void onClick(View v) {
        // Any tap cancels the pending hide, and the scheduleHide at the end restarts it; the early
        // returns inside branches skip that restart.
        cancelHide();
        int id = v.getId();
        if (id == R.id.back) {
            if (target == null) {
                return;
            }
            if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                // 如果是全屏模式的点击事件，恢复到小屏模式
                if (screenInterface != null) {
                    screenInterface.exitFullScreen();
                } else {
                    target.exitFullScreen();
                }
            } else if (target.getWindowType() == VideoView.WindowType.TINY) {
                // 从小窗口返回正常的
                target.quitTinyWindow();
            } else {
                //通知容器处理
                if (callback != null) {
                    callback.onBack();
                }
            }
        } else if (id == R.id.screen_full) {
            if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                if (screenInterface != null) {
                    screenInterface.exitFullScreen();
                } else {
                    target.exitFullScreen();
                }
            } else {
                //  设置全屏播放
                if (screenInterface != null) {
                    screenInterface.enterFullScreen();
                } else {
                    // Without a ScreenInterface, the panel builds its own fullscreen view.
                    switchWindow(6);
                }
            }
        } else if (id == R.id.ivVolume) {
            //点击声音按钮
            PlayerManager.getInstance(name).setMute(volumeButton.isSelected());
            volumeButton.setSelected(!volumeButton.isSelected());
        } else if (id == R.id.center_play) {
            // 不可见或正在播放的时候不处理
            if (target == null) {
                return;
            }
            // centerPlay is selected only while onPlaying has been the last state, so a selected
            // button means pause.
            if (centerPlay.isSelected()) {
                target.pause();
            } else {
                // Before starting, an already playing target is left alone, no network shows the
                // error alert, and mobile data shows the warning while mobileWarning is set.
                if (target.isCurrent() && PlayerManager.getInstance(name).isPlaying()) {
                    return;
                }
                if (!WindowUtils.isNetworkConnected(getContext())) {
                    onError();
                    return;
                }
                if (PlayConfig.warnMobileNetwork && !WindowUtils.isWifiConnected(getContext())) {
                    onWifiWarning();
                    return;
                }
                target.start();
            }
        } else if (id == R.id.cbBottomPlay) {
            // 不可见或正在播放的时候不处理
            if (target == null) {
                return;
            }
            // Same decision as the center button, keyed on the bottom button's selected state.
            if (bottomPlayButton.isSelected()) {
                target.pause();
            } else {
                if (target.isCurrent() && PlayerManager.getInstance(name).isPlaying()) {
                    return;
                }
                if (!WindowUtils.isNetworkConnected(getContext())) {
                    onError();
                    return;
                }
                if (PlayConfig.warnMobileNetwork && !WindowUtils.isWifiConnected(getContext())) {
                    onWifiWarning();
                    return;
                }
                target.start();
            }
        } else if (id == R.id.screen_projection) {
            // Fullscreen is left before casting so the callback runs with the inline view in
            // place.
            if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                target.exitFullScreen();
            }
            if (callback != null) {
                callback.onProjection();
            }
        } else if (id == R.id.speed) {
            if (speedDialog.getVisibility() == View.VISIBLE) {
                speedDialog.setVisibility(GONE);
            } else {
                speedDialog.setVisibility(View.VISIBLE);
            }

        }
        scheduleHide();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a queued hide from running against a panel that is no longer on screen.
        cancelHide();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the current-time text; programmatic updates go through
        // refreshProgress.
        if (fromUser) {
            // In time-shift mode the progress is a millisecond offset; otherwise the progress is
            // the position itself, as updateProgress sets the bar's max to the duration.
            if (timeShift) {
                currentText.setText(TimeFormat.formatDuration(progress));
            } else {
                currentText.setText(WindowUtils.formatTime(progress));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        // Playback pauses during the drag and tracking stops refreshProgress from moving the thumb
        // under the finger.
        PlayerManager.getInstance(name).pause();
        cancelHide();
        //禁止父布局拦截触摸事件
        ViewParent parent = getParent();
        // Every ancestor is told not to intercept, so scrolling containers do not take over a
        // horizontal drag.
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        // Resumes before seeking; the seek below is skipped unless the player is PLAYING or
        // PAUSED.
        PlayerManager.getInstance(name).resume();
        scheduleHide();
        //恢复父布局拦截触摸事件
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }
        //快进快退SeekTo
        if (!(PlayerManager.getInstance(name).getPlayerState() == PlayerManager.PlayerState.PLAYING ||
                PlayerManager.getInstance(name).getPlayerState() == PlayerManager.PlayerState.PAUSED)) {
            //  当前不能seek的状态
            return;
        }
        if (timeShift) {
            // Time-shift seeks are converted from the bar's millisecond offset into a live
            // position.
            long position = toLivePosition(seekBar.getProgress());
            PlayerManager.getInstance(name).seekTo(position);
        } else {
            PlayerManager.getInstance(name).seekTo(seekBar.getProgress());
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        return false;
    }

    /**
     * Negative positions are clamped to 0, then divided by 1000 and added to liveOffset; for
     * example liveOffset 1000 and position 60500 give 1060. A result past the player's live time
     * returns -1, and any player other than a CustomMediaPlayer gets the position unchanged.
     */
    private long toLivePosition(int position) {
        if (position < 0) {
            position = 0;
        }
        MediaPlayerBase mediaPlayer = PlayerManager.getInstance(name).getMediaPlayer();
        if (mediaPlayer instanceof CustomMediaPlayer) {
            long currentTime = liveOffset + position / 1000;
            long currentLiveTime = ((CustomMediaPlayer) mediaPlayer).getCurrentLiveTime();
            if (currentTime > currentLiveTime) {
                return -1;//超出直播范围
            }
            return currentTime;
        }
        return position;
    }

    @Override
    public long getMax() {
        // Outside time shift, max is refreshed from the player's duration each call; in time-shift
        // mode it keeps the value handleInfo set.
        if (!timeShift) {
            max = PlayerManager.getInstance(name).getDuration();
        }
        return super.getMax();
    }

    @Override
    public void updateBuffer(int position) {
        // Zero is ignored, and time-shift buffering arrives through onInfo instead.
        if (position != 0 && !timeShift) {
            seekBar.setSecondaryProgress(position);
        }
    }

    @Override
    public void onCompleted() {
        bottomPlayButton.setSelected(false);
        centerPlay.setSelected(false);
        hideViews(loadingView);
        // On completion the controls stay up with the play button unselected, so the next tap
        // takes the start path.
        showViews(topLayout, bottomLayout, centerPlay);

    }


    @Override
    public void onPlaying() {
        bottomPlayButton.setSelected(true);
        centerPlay.setSelected(true);
        showViews(bottomLayout, topLayout);
        hideViews(loadingView, alertLayout);
        if (!this.showCover) {
            hideViews(coverView);
        }
        // Starts the auto-hide timer as soon as playback begins.
        scheduleHide();

    }

    @Override
    public void onPrepared() {
        hideViews(loadingView);
    }

    @Override
    public void onPreparing() {
        hideViews(centerPlay);
        showViews(loadingView);
    }

    public void setDismissBottom(boolean dismissBottom) {
        this.dismissBottom = dismissBottom;
    }

    /**
     * Sets the mode here and on the fullscreen panel, then replaces the touch listener so drags go
     * to the listener that matches the mode.
     */
    public void setTimeShift(boolean timeShift) {
        this.timeShift = timeShift;
        if (fullScreenPanel != null) {
            fullScreenPanel.setTimeShift(timeShift);
        }
        if (timeShift) {
            PlayerGestureListener progressGestureListener = new PlayerGestureListener(LiveControlPanel.this);
            gestureDetector = new GestureDetector(getContext(), progressGestureListener);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The gesture detector gets each event first; only events it does not consume
                    // reach the listener's own onTouch.
                    if (gestureDetector.onTouchEvent(event)) {
                        return true;
                    }
                    return progressGestureListener.onTouch(v, event);
                }
            });
        } else {
            PlayerGestureListener gestureTouchListener = new PlayerGestureListener(LiveControlPanel.this);
            gestureDetector = new GestureDetector(getContext(), gestureTouchListener);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector.onTouchEvent(event)) {
                        return true;
                    }
                    return gestureTouchListener.onTouch(v, event);
                }
            });
        }

    }

    /**
     * Copies the values only; the next refreshProgress draws them.
     */
    private void syncFullScreen() {
        if (fullScreenPanel != null) {
            progress = fullScreenPanel.progress;
            max = fullScreenPanel.max;
        }
    }

    public void updateTitle() {
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMute());
        // The mute icon is resynced first; when the parent panel has no title view the title is
        // cleared.
        if (target != null && target.getParentVideoView() != null && target.getParentVideoView().getControlPanel() != null) {
            TextView tv = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
            titleText.setText(tv == null ? "" : tv.getText());
        }
    }

    /**
     * The maximum is applied before the tracking check, so the bar's range and total text follow
     * the live edge even during a drag, while the thumb and buffer stay put.
     */
    private void refreshProgress() {
        totalText.setText(TimeFormat.formatDuration(max));
        seekBar.setMax((int) max);
        if (tracking) {
            return;
        }
        seekBar.setSecondaryProgress(bufferProgress);
        seekBar.setProgress(progress);
        currentText.setText(TimeFormat.formatDuration(progress));
    }

    public void setScreenInterface(ScreenInterface screenInterface) {
        this.screenInterface = screenInterface;
    }

    /**
     * Returns the last position set by setPosition or setTimeline, in milliseconds in time-shift
     * mode.
     */
    public int getVideoPosition() {
        return progress;
    }

    /**
     * Takes milliseconds and stores them divided by 1000, for example 90500 becomes 90; the
     * original value is forwarded so the fullscreen panel stores the same result.
     */
    public void setLiveOffset(long liveTimeOffset) {
        this.liveOffset = liveTimeOffset / 1000;
        if (fullScreenPanel != null) {
            fullScreenPanel.setLiveOffset(liveTimeOffset);
        }
    }

    /**
     * Hides the seek bar, both time labels and the speed label here and on the fullscreen panel,
     * and records the choice for copyStateTo.
     */
    public void hideControls() {
        controlsShown = false;
        hideViews(seekBar, currentText, totalText, speedText);
        if (fullScreenPanel != null) {
            fullScreenPanel.hideControls();
        }
    }

    public void hideBack() {
        hideViews(backButton);

    }

    public void hideProjection() {
        hideViews(projectionButton);
    }

    public void hideSpeed() {
        speedText.setVisibility(GONE);
        if (fullScreenPanel != null) {
            fullScreenPanel.hideSpeed();
        }
    }

    public void hideLoadingView() {
        hideViews(loadingView);
    }

    public void hideScreenFull() {
        screenFullButton.setVisibility(GONE);
    }

    /**
     * The reverse of hideControls, also recorded and forwarded.
     */
    public void showControls() {
        controlsShown = true;
        showViews(seekBar, currentText, totalText, speedText);
        if (fullScreenPanel != null) {
            fullScreenPanel.showControls();
        }
    }

}
