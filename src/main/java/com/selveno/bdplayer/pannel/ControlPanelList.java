/*
 * Drives a list-style video control panel, binding the play, seek, volume, fullscreen, projection
 * and speed controls of its layout to the PlayerManager instance found by a name string. Player
 * callbacks such as onPreparing, onPlaying, onPaused, onCompleted, onIdle and onError choose which
 * views show, and set the selected state of the two play buttons. onClick then reads that selected
 * state to choose between pause and start. While playing, a tap on the panel toggles the top and
 * bottom bars, and a delayed runnable hides them after hideDelay. Seek-bar drags stop the
 * manager's progress timer and block touch interception by every ancestor until the drag ends.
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

import com.selveno.bdplayer.R;
import com.selveno.bdplayer.dialog.SpeedDialog;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;

import player.PlayConfig;
import player.PlayerManager;
import player.gesture.PlayerGestureListener;


import media.MediaPlayerBase;

import app.player.ImageLoader;
import app.player.WindowUtils;

//视频列表类型
public class ControlPanelList extends AbsControlPanel {

    public final String tag = ControlPanelList.class.getSimpleName();
    public GestureDetector gestureDetector;
    /**
     * The selected state of centerPlayButton, like bottomPlayButton, stands for playing: onPlaying
     * sets it, and onPaused, onCompleted and onIdle clear it.
     */
    public ImageView centerPlayButton, volumeButton;
    public ImageView fullScreenButton;
    public ImageView backButton;
    public TextView titleText;
    public SeekBar bottomSeekBar;
    public TextView currentTimeText, totalTimeText;
    public View bottomLayout, topLayout;
    public ProgressBar loadingBar;
    public ImageView bottomPlayButton;
    public LinearLayout progressTimeLayout;
    public LinearLayout operationLayout;
    public LinearLayout alertLayout;
    public TextView alertText, confirmText;
    public BaseImageView coverImage;
    public ImageView projectionButton;
    public TextView speedText;
    public SpeedDialog speedDialog;
    public ScreenSwitchListener screenInterface;
    /**
     * Set by setVideoSize. Nothing else in this file reads these values.
     */
    public int videoWidth, videoHeight;
    /**
     * Milliseconds, because it is passed straight to postDelayed in scheduleHide.
     */
    public final long hideDelay = 3000;

    /**
     * Runs after hideDelay. For an ExoPlayer the check and hide are posted to the player's looper,
     * and nothing is hidden when that looper is null. Controls are hidden only while this panel's
     * target is still the manager's current view and the player is playing.
     */
    public final Runnable hideControlsTask = () -> {
        MediaPlayerBase player = PlayerManager.getInstance(name).getMediaPlayer();
        if (player instanceof ExoPlayer) {
            ExoPlayer exo = (ExoPlayer) player;

            if (exo.getLooper() != null) {
                new Handler(exo.getLooper()).post(() -> {
                    if (PlayerManager.getInstance(name).getCurrentVideoView() == target && PlayerManager.getInstance(name).isPlaying()) {
                        hideViews(bottomLayout, topLayout, centerPlayButton);
                        speedDialog.setVisibility(GONE);
                    }
                });

            }
        } else {
            if (PlayerManager.getInstance(name).getCurrentVideoView() == target && PlayerManager.getInstance(name).isPlaying()) {
                hideViews(bottomLayout, topLayout, centerPlayButton);
                speedDialog.setVisibility(GONE);
            }
        }
    };

    public ControlPanelList(Context context, String className) {
        super(context, className);
    }

    /**
     * Every view lookup has to come before setListeners, because that method dereferences the
     * fields filled here. The start layout and projection button read PlayConfig only at this
     * point, so later config changes do not reach an existing panel. A disabled projection button
     * uses INVISIBLE, so it keeps its space in the row, while the start layout uses GONE.
     */
    @Override
    public void init(Context context, String className) {
        super.init(context, className);
        LinearLayout startLayout = findViewById(R.id.start_layout);
        startLayout.setVisibility(PlayConfig.getInstance().isShowStartLayout() ? VISIBLE : GONE);

        centerPlayButton = findViewById(R.id.center_play);
        bottomSeekBar = findViewById(R.id.bottom_seek_progress);
        bottomLayout = findViewById(R.id.layout_bottom);
        topLayout = findViewById(R.id.layout_top);
        currentTimeText = findViewById(R.id.current);
        totalTimeText = findViewById(R.id.total);
        volumeButton = findViewById(R.id.ivVolume);
        loadingBar = findViewById(R.id.loading);
        backButton = findViewById(R.id.back);
        coverImage = findViewById(R.id.video_cover);
        alertLayout = findViewById(R.id.llAlert);
        alertText = findViewById(R.id.tvAlert);
        confirmText = findViewById(R.id.tvConfirm);
        fullScreenButton = findViewById(R.id.screen_full);
        titleText = findViewById(R.id.tvTitle);
        operationLayout = findViewById(R.id.llOperation);
        progressTimeLayout = findViewById(R.id.llProgressTime);
        bottomPlayButton = findViewById(R.id.cbBottomPlay);
        projectionButton = findViewById(R.id.screen_projection);
        projectionButton.setVisibility(PlayConfig.getInstance().isProjectionEnabled() ? VISIBLE : INVISIBLE);
        speedText = findViewById(R.id.speed);
        speedDialog = findViewById(R.id.speed_dialog);
        // The lambda captures className, so speed picks go to the manager for that name and not to
        // the name field.
        speedDialog.setSelectListener((speed, title) -> applySpeed(className, speed, title));
        setListeners(className);

    }

    /**
     * Every button sends its clicks to this panel's onClick. The panel itself gets a separate
     * click listener for toggling the bars, and a touch listener that tries the gesture detector
     * first.
     */
    private void setListeners(String className) {
        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        bottomSeekBar.setOnSeekBarChangeListener(this);
        volumeButton.setOnClickListener(this);
        centerPlayButton.setOnClickListener(this);
        bottomPlayButton.setOnClickListener(this);
        projectionButton.setOnClickListener(this);
        speedText.setOnClickListener(this);

        //动态显示设置
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bars toggle only while this panel's target is the current view and the named
                // manager reports PLAYING. In any other state a tap on the panel does nothing.
                if (target != null && target.isCurrent() && PlayerManager.getInstance(className).getPlayerState() == PlayerManager.PlayerState.PLAYING) {
                    cancelHide();
                    // Only bottomLayout's visibility decides the branch. For example, if the
                    // bottom bar is hidden but the top bar shows, a tap shows all three views.
                    if (bottomLayout.getVisibility() != VISIBLE) {
                        showViews(bottomLayout, topLayout, centerPlayButton);
                    } else {
                        hideViews(topLayout, bottomLayout, centerPlayButton);
                    }
                    // Rescheduled even when the bars were just hidden. The task then just hides
                    // views that are already hidden.
                    scheduleHide();
                }
            }
        });

        PlayerGestureListener gestureListener = new PlayerGestureListener(this);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the detector consumes the event, the gesture listener's own onTouch is
                // skipped for that event.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                return gestureListener.onTouch(v, event);
            }
        });
    }

    /**
     * 隐藏控制条
     */
    private void scheduleHide() {
        // Cancelling first keeps at most one hide queued, so each call restarts the countdown. For
        // example, taps at 0 ms and 2000 ms hide the bars at 5000 ms, not at 3000 ms.
        cancelHide();
        postDelayed(hideControlsTask, hideDelay);
    }

    private void applySpeed(String className, float value, String title) {

        PlayerManager.getInstance(className).setPlaybackSpeed(value);
        // The label shown is the title string from the dialog, not text formatted from value.
        speedText.setText(title);
    }

    /**
     * 取消隐藏
     */
    private void cancelHide() {
        Handler handler = getHandler();
        // getHandler returns null while the view is not attached, and then nothing is removed.
        if (handler != null && hideControlsTask != null) {
            handler.removeCallbacks(hideControlsTask);
        }
    }

    @Override
    public void updateBuffer(int percent) {
        // A reported 0 is ignored, so it does not clear the secondary progress set by an earlier
        // call.
        if (percent != 0) {
            bottomSeekBar.setSecondaryProgress(percent);
        }
    }

    /**
     * The volume button is selected when sound is on. The title is copied from the tvTitle view in
     * the control panel of the target's parent video view. If any link in that chain is null, the
     * method returns early and the title keeps its old text.
     */
    public void refreshState() {
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMute());
        if (target == null || target.getParentVideoView() == null || target.getParentVideoView().getControlPanel() == null) {
            return;
        }
        TextView title = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
        titleText.setText((title == null) ? "" : title.getText());
    }

    public void hideProgressViews() {
        // No method in this file shows these views again, so they stay hidden for the life of the
        // panel.
        hideViews(bottomSeekBar, currentTimeText, totalTimeText, speedText);
    }

    public void hideBackButton() {
        hideViews(backButton);
    }

    public void hideProjectionButton() {
        hideViews(projectionButton);
    }

    @Override
    public void switchWindow(int orientation) {
        screenInterface.onSwitch();
    }

    /**
     * Removes a pending hide so the task does not run once the panel leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelHide();
    }

    @Override
    public void onFullScreenEntered() {
        // The fullscreen button's selected state means fullscreen. refreshState then pulls the
        // title in from the parent video view's panel.
        fullScreenButton.setSelected(true);
        refreshState();
    }

    @Override
    public void onFullScreenExited() {
        fullScreenButton.setSelected(false);
        refreshState();
    }

    @Override
    public void onReset() {
    }

    @Override
    public int getResourceId() {
        return R.layout.bdplayer_layout_video_control_panel;
    }

    @Override
    public void onClick(View v) {
        // Every click cancels the pending hide here and reschedules it at the end. Branches that
        // return early skip the scheduleHide below and leave no hide pending, so the bars stay
        // visible.
        cancelHide();

        int viewId = v.getId();
        if (viewId == R.id.back) {
            if (target == null) return;
            if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                target.exitFullScreen();
            } else if (target.getWindowType() == VideoView.WindowType.TINY) {
                target.quitTinyWindow();
            }
        } else if (viewId == R.id.screen_full) {
            if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                target.exitFullScreen();
            } else {
                // A panel without portraitVideo asks for landscape. switchWindow ignores the
                // orientation and calls screenInterface, which must be set through
                // setScreenInterface first.
                switchWindow(!portraitVideo ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (viewId == R.id.ivVolume) {
            // A selected volume button means sound is on. Its current state is passed as the new
            // mute flag before flipping, so selected leads to muted and unselected leads to
            // unmuted. refreshState and onIdle use the same mapping (!isMute).
            PlayerManager.getInstance(name).setMute(volumeButton.isSelected());
            volumeButton.setSelected(!volumeButton.isSelected());
        } else if (viewId == R.id.cbBottomPlay || viewId == R.id.center_play) {
            if (target == null) return;
            if (viewId == R.id.center_play) {
                // A selected play button means playing, as set by onPlaying. The order of checks
                // is already playing (no-op), then no network (error alert), then mobile data with
                // warnMobileNetwork set (Wi-Fi alert). Play starts only when all three pass.
                if (centerPlayButton.isSelected()) {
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
            } else {
                // Same sequence as the center button, but it reads bottomPlayButton's own selected
                // state. The state callbacks set the two buttons together.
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
            }
        } else if (viewId == R.id.screen_projection) {
            // Fullscreen is left before the projection callback runs. The callback is skipped when
            // none is set.
            if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                target.exitFullScreen();
            }
            if (callback != null)
                callback.onProjection();
        } else if (viewId == R.id.speed) {
            // Toggles the speed dialog. hideControlsTask also sets it to GONE when it hides the
            // bars.
            if (speedDialog.getVisibility() == VISIBLE) {
                speedDialog.setVisibility(GONE);
            } else {
                speedDialog.setVisibility(VISIBLE);
            }
        }

        scheduleHide();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags update the time text here. Playback updates come through onProgress.
        if (fromUser)
            currentTimeText.setText(WindowUtils.formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        hashCode();
        // Stopping the progress timer here is paired with restarting it in onStopTrackingTouch.
        PlayerManager.getInstance(name).cancelProgressTimer();
        cancelHide();
        ViewParent parent = getParent();
        // Walks every ancestor, not just the direct parent, so no enclosing scrolling container
        // takes over the drag.
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        hashCode();
        PlayerManager.getInstance(name).startProgressTimer();
        scheduleHide();
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }
        // The seek is applied only in PLAYING or PAUSED. onProgress sets the bar's max to the
        // duration, so progress is already in the player's position units. For example, with a
        // duration of 120000 the max is 120000, and dropping the thumb at 30000 seeks to 30000.
        if (PlayerManager.getInstance(name).getPlayerState() == PlayerManager.PlayerState.PLAYING ||
                PlayerManager.getInstance(name).getPlayerState() == PlayerManager.PlayerState.PAUSED) {
            long time = seekBar.getProgress();
            PlayerManager.getInstance(name).seekTo(time);
            hashCode();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false for every action, so this method consumes no touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    @Override
    public void onError() {
        // The retry listener is set again on each call and replaces the previous one. Retry calls
        // target.start directly, skipping the network and Wi-Fi checks that onClick makes.
        hideViews(centerPlayButton, topLayout, bottomLayout, loadingBar, coverImage);
        showViews(alertLayout);
        alertText.setText("播放失败，请检查网络");
        confirmText.setText("重试");
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target != null) {
                    hideViews(alertLayout);
                    target.start();
                }
            }
        });
    }

    @Override
    public void onWifiWarning() {
        // The work is posted to the main looper, so this can be called from any thread while the
        // views are still changed only on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            hideViews(centerPlayButton, bottomLayout, topLayout,
                    loadingBar, coverImage);
            showViews(alertLayout);
            alertText.setText("当前为非WiFi环境");
            confirmText.setText("继续播放");
            confirmText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // warnMobileNetwork is static, so after one confirmation no panel shows the
                    // mobile-data warning again.
                    PlayConfig.warnMobileNetwork = false;
                    if (target != null) {
                        hideViews(alertLayout);
                        target.start();
                    }
                }
            });
        });
    }

    @Override
    public void onIdle() {
        // Shows the cover and clears both play buttons, so the next play tap in onClick takes the
        // start path.
        hideViews(bottomLayout, topLayout, loadingBar, alertLayout);
        showViews(coverImage);
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMute());
        if (target == null || target.getParentVideoView() == null || target.getParentVideoView().getControlPanel() == null) {
            return;
        }
        TextView title = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
        // Unlike refreshState, this also maps a null title text to an empty string.
        titleText.setText((title == null || title.getText() == null) ? "" : title.getText());
    }

    @Override
    public void onPlaying() {
        // Setting both buttons to selected makes the next play tap pause. scheduleHide starts the
        // countdown, so the bars shown here hide after hideDelay unless another tap restarts it.
        bottomPlayButton.setSelected(true);
        centerPlayButton.setSelected(true);
        showViews(bottomLayout, topLayout);
        hideViews(coverImage, loadingBar, operationLayout,
                progressTimeLayout, alertLayout);
        scheduleHide();
    }

    @Override
    public void onPrepared() {
        hideViews(coverImage, loadingBar);
    }

    @Override
    public void onPaused() {
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        // No hide is scheduled. A hide already pending finds the manager not playing and does
        // nothing, so the bars stay while paused.
        showViews(bottomLayout, centerPlayButton);
        hideViews(coverImage, loadingBar, operationLayout,
                progressTimeLayout);
    }

    @Override
    public void onPreparing() {
        hideViews(centerPlayButton);
        showViews(coverImage, loadingBar);
    }

    @Override
    public void onCompleted() {
        // The top bar shows only in fullscreen or tiny windows. In the list window, completion
        // leaves just the center play button.
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        hideViews(bottomLayout, loadingBar);
        showViews(centerPlayButton);
        if (target.getWindowType() == VideoView.WindowType.FULLSCREEN
                || target.getWindowType() == VideoView.WindowType.TINY) {
            showViews(topLayout);
        }
    }


    public void setCover(String url) {
        // The image goes into coverImage, which onIdle and onPreparing show and which playback
        // callbacks hide.
        ImageLoader.loadImage(getContext(), url, coverImage);
    }

    @Override
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setScreenInterface(ScreenSwitchListener screenInterface) {
        this.screenInterface = screenInterface;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void onProgress(int index, long position, long duration) {
        // Posted to the view's queue so the player can report progress from another thread.
        // Position and duration are cast to int, so the bar holds values up to Integer.MAX_VALUE
        // in the player's units.
        post(new Runnable() {
            @Override
            public void run() {
                bottomSeekBar.setProgress((int) position);
                bottomSeekBar.setMax((int) duration);
                currentTimeText.setText(WindowUtils.formatTime(position));
                totalTimeText.setText(WindowUtils.formatTime(duration));
            }
        });

    }

    /**
     * Called with no arguments by switchWindow when the fullscreen button is pressed outside
     * fullscreen. The implementer performs the actual window change.
     */
    public interface ScreenSwitchListener {
        void onSwitch();
    }
}
