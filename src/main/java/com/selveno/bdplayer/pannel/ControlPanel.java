/*
 * Default control overlay: it binds the buttons, seek bar, time labels, cover, loading and alert
 * views from its layout and drives them from player events and user input. The state hooks decide
 * which views show, and onInfo feeds position and buffer values into the seek bar through
 * refreshProgress. While playing, the controls hide HIDE_DELAY ms after the last interaction
 * through hideRunnable; scheduleHide always cancels a pending hide first, so only one is queued.
 * Play requests pass network checks before target.startVideo. Full screen builds a second
 * VideoView and ControlPanel under the same name, so both drive one PlayerManager player.
 */
package com.selveno.bdplayer.pannel;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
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

import media.MediaPlayerBase;

public class ControlPanel extends AbsControlPanel {
    public final String TAG =  ControlPanel.class.getSimpleName();
    public ImageView centerPlayButton;
    public ImageView bottomPlayButton;
    public ImageView screenFullButton;
    public ImageView projectionButton;
    public SeekBar progressSeekBar;
    public ImageView volumeButton;
    public ImageView backButton;
    public BaseImageView coverView;
    public TextView titleText;
    public View bottomLayout;
    public View topLayout;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public ProgressBar loadingBar;
    public LinearLayout alertLayout;
    public TextView alertText;
    public TextView confirmButton;
    public LinearLayout operationLayout;
    public LinearLayout progressTimeLayout;
    public TextView speedText;
    public SpeedDialog speedDialog;

    /**
     * Milliseconds the controls stay visible after the last interaction before hideRunnable hides
     * them.
     */
    public final long HIDE_DELAY = 3000L;

    /**
     * Last value from InfoCode.BufferedPosition, drawn as the seek bar's secondary progress.
     */
    public int bufferedPosition;
    public int currentPosition = 0;
    /**
     * True while the user drags the seek bar; refreshProgress then leaves the thumb and current
     * time alone, so player updates do not fight the drag.
     */
    public boolean seeking = false;
    public int videoWidth;
    public int videoHeight;

    public GestureDetector gestureDetector;

    /**
     * Removes a queued hideRunnable; it does nothing while getHandler returns null, that is, while
     * the view is not attached.
     */
    private void cancelHide() {
        Handler h = getHandler();
        if (h != null && hideRunnable != null) {
            h.removeCallbacks(hideRunnable);
        }
    }

    public ControlPanel(Context context, String name) {
        super(context, name);
    }

    /**
     * A tap toggles the controls only when this view is the current one and the player is playing;
     * in any other state it does nothing. The hide timer is then restarted, so controls that were
     * just shown vanish again after HIDE_DELAY.
     */
    private void onRootClick(String name, View ignoredView) {
        VideoView videoView = target;
        if (videoView != null && videoView.isCurrent() &&
                PlayerManager.getInstance(name).getPlayerState() == PlayerManager.PlayerState.PLAYING) {

            cancelHide();

            // The visibility of bottomLayout stands for all three views, since they are always
            // shown and hidden together.
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                showViews(bottomLayout, topLayout, centerPlayButton);
            } else {
                hideViews(topLayout, bottomLayout, centerPlayButton);
            }


            scheduleHide();
        }
    }

    /**
     * For CurrentPosition the event's own value is not used: position and duration are read from
     * the media player, and the position is clamped to the duration, for example 10500 against
     * 10000 shows 10000. Any other info code still refreshes the bar with the stored values.
     */
    private void updateFromInfo(InfoBean info) {
        if (info.getCode() == InfoCode.BufferedPosition) {
            bufferedPosition = (int)info.getExtraValue();
        } else if (info.getCode() == InfoCode.CurrentPosition) {
            MediaPlayerBase mediaPlayerBase = PlayerManager.getInstance(name).getMediaPlayer();
            currentPosition = (int)mediaPlayerBase.getCurrentPosition();
            max = mediaPlayerBase.getDuration();
            if (currentPosition > max) {
                currentPosition = (int) max;
            }
        }
        refreshProgress();
    }

    // Hides the controls while this view is playing; runs on the ExoPlayer looper when there is one.
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            MediaPlayerBase mediaPlayer = PlayerManager.getInstance(name).getMediaPlayer();
            if (mediaPlayer instanceof ExoPlayer) {
                Looper looper = ((ExoPlayer) mediaPlayer).getLooper();
                if (looper != null) {
                    Handler mHandler = new Handler(looper);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            VideoView videoView = PlayerManager.getInstance(name).getCurrentVideoView();
                            // The check runs again when the hide fires: if another view has become
                            // current or playback has stopped, the controls stay up.
                            if (videoView == target && PlayerManager.getInstance(name).isPlaying()) {
                                hideViews(bottomLayout, topLayout, centerPlayButton);

                                speedDialog.setVisibility(GONE);
                            }
                        }
                    });
                }
            } else {
                VideoView videoView = PlayerManager.getInstance(name).getCurrentVideoView();
                if (videoView == target && PlayerManager.getInstance(name).isPlaying()) {
                    hideViews(bottomLayout, topLayout, centerPlayButton);

                    speedDialog.setVisibility(GONE);
                }
            }
        }
    };


    /**
     * Cancelling first leaves one pending hide, so each interaction restarts the full 3000 ms
     * wait.
     */
    private void scheduleHide() {
        cancelHide();
        postDelayed(hideRunnable, HIDE_DELAY);
    }

    /**
     * The total time and the seek bar maximum update even during a drag; only the thumb, the
     * buffer bar and the current time freeze while seeking.
     */
    private void refreshProgress() {
        totalTimeText.setText(TimeFormat.formatDuration(max));
        progressSeekBar.setMax((int) max);
        if (seeking) {
            return;
        }
        progressSeekBar.setSecondaryProgress(bufferedPosition);
        progressSeekBar.setProgress(currentPosition);
        currentTimeText.setText(TimeFormat.formatDuration(currentPosition));
    }

    /**
     * The selected state of the volume button means sound on. The title is copied from the panel
     * of the parent video view, so a full-screen panel shows the same title, or an empty one when
     * that panel has no title view.
     */
    public void refreshVolumeState() {
        volumeButton.setSelected(
            !PlayerManager.getInstance(name).isMute()
        );
        if (target != null && target.getParentVideoView() != null && target.getParentVideoView().getControlPanel() != null) {
            TextView panelTitleText = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);

            titleText.setText(panelTitleText != null ? panelTitleText.getText() : "");
        }
    }

    @Override
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void hideScreenFullButton() {
        screenFullButton.setVisibility(GONE);
    }

    public void hideProgressViews() {
        hideViews(progressSeekBar, currentTimeText,
                totalTimeText, speedText);
    }

    public void showProgressViews() {
        showViews(progressSeekBar, currentTimeText,
                totalTimeText, speedText);
    }

    public void hideBackButton() {
        hideViews(backButton);
    }

    public void hideProjectionButton() {
        hideViews(projectionButton);
    }

    /**
     * Nothing happens if target is null or already full screen. Otherwise a new VideoView is
     * parented to target and set up with target's data source, data and listeners under the same
     * name, so it drives the same player; its new panel also hides the projection button if this
     * one has it hidden.
     */
    @Override
    public void switchWindow(int orientation) {
        if (target == null || target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            return;
        }

        VideoView video = new VideoView(getContext());
        video.setName(name);
        video.setParentVideoView(target);
        video.setReqOrientation(target.getReqOrientation());
        video.setChangeScreenListener(target.getChangeScreenListener());
        video.setUp(target.getDataSourceObject(),
                VideoView.WindowType.FULLSCREEN, target.getData());
        ControlPanel controlPanel = new ControlPanel(getContext(), name);
        if (projectionButton.getVisibility() != View.VISIBLE) {
            controlPanel.hideProjectionButton();
        }
        video.setControlPanel(controlPanel);
        video.enterFullScreen(orientation);
    }

    private void setSpeed(String name, float value, String text) {
        PlayerManager.getInstance(name).setPlaybackSpeed(value);
        speedText.setText(text);
    }

    /**
     * Runs from the superclass constructor after inflation; the layout must contain every id
     * looked up here, since later code calls these views directly.
     */
    @Override
    public void init(Context context, String name) {
        super.init(context, name);
        LinearLayout layout = findViewById(R.id.start_layout);
        layout.setVisibility(PlayConfig.getInstance().isShowStartLayout() ? VISIBLE : GONE);
        centerPlayButton = findViewById(R.id.center_play);
        progressSeekBar = findViewById(R.id.bottom_seek_progress);
        bottomLayout = findViewById(R.id.layout_bottom);
        topLayout = findViewById(R.id.layout_top);
        currentTimeText = findViewById(R.id.current);
        totalTimeText = findViewById(R.id.total);
        volumeButton = findViewById(R.id.ivVolume);
        loadingBar = findViewById(R.id.loading);
        backButton = findViewById(R.id.back);
        coverView = findViewById(R.id.video_cover);
        alertLayout = findViewById(R.id.llAlert);
        alertText = findViewById(R.id.tvAlert);
        confirmButton = findViewById(R.id.tvConfirm);
        screenFullButton = findViewById(R.id.screen_full);
        titleText = findViewById(R.id.tvTitle);
        operationLayout = findViewById(R.id.llOperation);
        progressTimeLayout = findViewById(R.id.llProgressTime);
        bottomPlayButton = findViewById(R.id.cbBottomPlay);
        projectionButton = findViewById(R.id.screen_projection);
        // When projection is disabled the button is made INVISIBLE rather than GONE, so it keeps
        // its space in the bar.
        projectionButton.setVisibility(PlayConfig.getInstance().isProjectionEnabled() ? VISIBLE : INVISIBLE);
        speedText = findViewById(R.id.speed);

        speedDialog = findViewById(R.id.speed_dialog);
        // The dialog reports the chosen speed and its label; setSpeed applies the speed to the
        // shared player and shows the label on speedText.
        speedDialog.setSelectListener((value, text) -> {
            setSpeed(name, value, text);
        });

        backButton.setOnClickListener(this);
        screenFullButton.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        volumeButton.setOnClickListener(this);
        centerPlayButton.setOnClickListener(this);
        bottomPlayButton.setOnClickListener(this);
        projectionButton.setOnClickListener(this);
        speedText.setOnClickListener(this);
        // Clicks on the panel background toggle the controls through onRootClick.
        setOnClickListener(v -> onRootClick(name, v));

        PlayerGestureListener listener = new PlayerGestureListener(this);
        gestureDetector = new GestureDetector(getContext(), listener);
        // Gestures are handled first; anything else goes to the listener's own touch handling.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                return listener.onTouch(v, event);
            }
        });
    }


    /**
     * A progress of 0 is ignored, leaving the previous buffer mark in place.
     */
    @Override
    public void updateBuffer(int progress) {
        if (progress != 0) {
            progressSeekBar.setSecondaryProgress(progress);
        }
    }

    @Override
    public void onFullScreenEntered() {
        screenFullButton.setSelected(true);
        refreshVolumeState();
    }

    @Override
    public void onFullScreenExited() {
        screenFullButton.setSelected(false);
        refreshVolumeState();
    }

    /**
     * Reloads max from the player on every call, so callers get the current duration rather than
     * the last value stored by onInfo.
     */
    @Override
    public long getMax() {
        max = PlayerManager.getInstance(name).getDuration();
        return super.getMax();
    }

    @Override
    public int getResourceId() {
        return R.layout.bdplayer_layout_video_control_panel;
    }

    @Override
    public void onInfo(InfoBean info) {
        super.onInfo(info);
        updateFromInfo(info);
    }



    /**
     * The updates are posted so they run on this view's thread; unlike refreshProgress, this path
     * does not check seeking.
     */
    @Override
    public void onProgress(int playState, long currentPosition, long totalPosition) {
        post(new Runnable() {
            @Override
            public void run() {
                progressSeekBar.setProgress((int) currentPosition);
                progressSeekBar.setMax((int) totalPosition);
                currentTimeText.setText(WindowUtils.formatTime(currentPosition));
                totalTimeText.setText(WindowUtils.formatTime(totalPosition));
            }
        });
    }

    @Override
    public void onReset() {
    }


    /**
     * Hides the controls and the cover, then shows the alert with a retry button that goes through
     * retryPlay.
     */
    @Override
    public void onError() {
        hideViews(centerPlayButton, topLayout, bottomLayout, loadingBar, coverView);
        showViews(alertLayout);
        alertText.setText("播放失败，请检查网络");
        confirmButton.setText("重试");
        confirmButton.setOnClickListener(v -> retryPlay(v));
    }

    /**
     * Continue clears the static PlayConfig.warnMobileNetwork flag, so later play presses skip
     * this warning on every panel, and then starts playback.
     */
    @Override
    public void onWifiWarning() {
        hideViews(centerPlayButton, bottomLayout, topLayout, loadingBar, coverView);
        showViews(alertLayout);
        alertText.setText("当前为非WiFi环境");
        confirmButton.setText("继续播放");
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayConfig.warnMobileNetwork = false;
                if(target != null) {
                    hideViews(alertLayout);
                    target.start();
                }
            }
        });
    }

    /**
     * When a ReferExpiredListener is registered it receives the retry and startVideo is not called
     * here; otherwise playback restarts directly.
     */
    private void retryPlay(View view) {
        if(target != null) {
            hideViews(alertLayout);
            ReferExpiredListener listener = PlayerManager.getInstance(name).getReferExpiredListener();
            if(listener != null) {
                listener.onReferExpired();
            } else {
                target.start();
            }
        }
    }

    /**
     * Returns to the cover with both play buttons unselected, shown as play, and syncs the mute
     * state and title the same way refreshVolumeState does.
     */
    @Override
    public void onIdle() {
        hideViews(bottomLayout, topLayout, loadingBar, alertLayout);
        showViews(coverView);
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        volumeButton.setSelected(
            !PlayerManager.getInstance(name).isMute()
        );
        if (target != null && target.getParentVideoView() != null && target.getParentVideoView().getControlPanel() != null) {
            TextView panelTitleText = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);

            titleText.setText(panelTitleText != null ? panelTitleText.getText() : "");
        }
    }

    /**
     * Both play buttons are unselected so the next press starts playback; no hide is scheduled, so
     * the controls stay up while paused.
     */
    @Override
    public void onPaused() {
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        showViews(bottomLayout, topLayout, centerPlayButton);
        hideViews(coverView, loadingBar, operationLayout, progressTimeLayout);
    }

    @Override
    public void onPrepared() {
        hideViews(loadingBar);
    }


    /**
     * Any exception from the image loader is swallowed.
     */
    public void setCover(String url) {
        try {
            ImageLoader.loadImage(getContext(), url, coverView);
        } catch (Exception e) { }
    }

    @Override
    public void onPreparing() {
        hideViews(centerPlayButton);
        showViews(loadingBar);
    }

    public void setScreenFull(boolean isFull) {
        screenFullButton.setSelected(isFull);
    }

    /**
     * Every click cancels the pending hide at the start and schedules a new one at the end, so the
     * controls stay up for HIDE_DELAY after any button press.
     */
    @Override
    public void onClick(View view) {
        cancelHide();
        int id = view.getId();
        // Back leaves full screen first, then a tiny window, and only in the normal window passes
        // to the callback.
        if (id == R.id.back) {
            VideoView videoView = target;
            if (videoView == null) {
                return;
            }
            if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                videoView.exitFullScreen();
            } else if (target.getWindowType() == VideoView.WindowType.TINY){
                target.quitTinyWindow();
            } else {
                if (callback != null) {
                    callback.onBack();
                }
            }
        } else if (id == R.id.screen_full) {
            if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                target.exitFullScreen();
            } else {
                // portraitVideo picks the orientation passed to switchWindow: portrait when set,
                // sensor landscape otherwise.
                switchWindow(portraitVideo ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else if (id == R.id.ivVolume) {
            // Selected means sound on, so a press while selected mutes, and then the state flips.
            PlayerManager.getInstance(name).setMute(volumeButton.isSelected());
            volumeButton.setSelected(!volumeButton.isSelected());
        } else if (id == R.id.center_play) {
            if (target == null) {
                return;
            }
            // The selected state follows playback (set in onPlaying), so a press while selected
            // pauses. Otherwise the press is ignored if this view is already playing; the error
            // alert shows when neither network nor ethernet is connected; and the Wi-Fi warning
            // shows while the flag is set and neither Wi-Fi nor ethernet is up.
            if (centerPlayButton.isSelected()) {
                target.pause();
            } else {
                if (target.isCurrent()
                    && PlayerManager.getInstance(name).isPlaying()) {
                    return;
                }
                if (!WindowUtils.isNetworkConnected(getContext())
                    && !WindowUtils.isEthernetConnected(getContext())
                ) {
                    onError();
                    return;
                }
                if (PlayConfig.warnMobileNetwork
                        && !(WindowUtils.isWifiConnected(getContext())
                        || WindowUtils.isEthernetConnected(getContext()))) {
                    onWifiWarning();
                    return;
                }
                target.start();
            }
        } else if (id == R.id.cbBottomPlay) {
            if (target == null) {
                return;
            }
            // Same pause and start rules as the center button.
            if (bottomPlayButton.isSelected()) {
                target.pause();
            } else {
                if (target.isCurrent()
                        && PlayerManager.getInstance(name).isPlaying()) {
                    return;
                }
                if (!WindowUtils.isNetworkConnected(getContext())
                    && !WindowUtils.isEthernetConnected(getContext())
                ) {
                    onError();
                    return;
                }
                if (PlayConfig.warnMobileNetwork
                        && !(WindowUtils.isWifiConnected(getContext())
                        || WindowUtils.isEthernetConnected(getContext()))) {
                    onWifiWarning();
                    return;
                }
                target.start();
            }
        } else if (id == R.id.screen_projection) {
            // Leaves full screen before handing projection to the host.
            if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                target.exitFullScreen();
            }
            if (callback != null) {
                callback.onProjection();
            }
        } else if (id == R.id.speed) {
            if (speedDialog.getVisibility() == View.VISIBLE) {
                speedDialog.setVisibility(View.GONE);
            } else {
                speedDialog.setVisibility(View.VISIBLE);
            }
        }
        scheduleHide();
    }



    @Override
    public void onDetachedFromWindow() {
        // Drops a pending hide so that it does not fire after the view is removed.
        super.onDetachedFromWindow();
        cancelHide();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the time label; progress set in code leaves it to
        // refreshProgress.
        if (fromUser) {
            currentTimeText.setText(WindowUtils.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        hashCode();
        // During a drag the player's progress timer stops and the pending hide is cancelled.
        seeking = true;
        PlayerManager.getInstance(name).cancelProgressTimer();
        cancelHide();

        // Every ancestor is told not to intercept touches, so a scrolling parent cannot take over
        // the drag.
        ViewParent p = getParent();
        while (p != null) {
            p.requestDisallowInterceptTouchEvent(true);
            p = p.getParent();
        }
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        hashCode();
        // The progress timer and the hide timer restart whatever the player state is.
        seeking = false;
        PlayerManager.getInstance(name).startProgressTimer();

        scheduleHide();

        ViewParent p = getParent();
        while (p != null) {
            p.requestDisallowInterceptTouchEvent(false);
            p = p.getParent();
        }

        // The seek is applied only while playing or paused; in other states the thumb keeps the
        // dragged spot but playback does not move.
        if (PlayerManager.getInstance(name).getPlayerState() != PlayerManager.PlayerState.PLAYING &&
                PlayerManager.getInstance(name).getPlayerState() != PlayerManager.PlayerState.PAUSED) {
            return;
        }
        long pos = seekBar.getProgress();
        PlayerManager.getInstance(name).seekTo(pos);

        hashCode();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        event.getAction();
        return false;
    }

    /**
     * Shows the top bar and the center button in its unselected, play, state, so a press starts
     * playback again.
     */
    @Override
    public void onCompleted() {
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        hideViews(bottomLayout, loadingBar);
        showViews(topLayout, centerPlayButton);
    }

    /**
     * Selected play buttons mean pause on the next press; the controls are shown and then hidden
     * again after HIDE_DELAY.
     */
    @Override
    public void onPlaying() {
        bottomPlayButton.setSelected(true);
        centerPlayButton.setSelected(true);
        showViews(bottomLayout, topLayout);
        hideViews(coverView, loadingBar, operationLayout, progressTimeLayout, alertLayout);
        scheduleHide();
    }
}
