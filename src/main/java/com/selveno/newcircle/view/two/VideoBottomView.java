/*
 * Builds the bottom control panel for a short-video player: a seek bar, a play button, a cover
 * image, a loading spinner and an alert row with a confirm action. The player calls the state
 * methods (onIdle, onPreparing, onPlaying, onPaused, onError, onWifiWarning), and each one shows
 * or hides these views. Dragging the seek bar or scrolling horizontally both end in
 * onStopTrackingTouch, which turns the bar's 0–100 value into a seek position. All player lookups
 * go through PlayerManager.getInstance(name), so the inherited name must be set before the panel
 * is used.
 */
package com.selveno.newcircle.view.two;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;
import com.selveno.newcircle.R;

import app.glide.ImageLoader;
import app.player.WindowUtils;

import player.PlayConfig;
import player.PlayerManager;
import player.PlayerManager.PlayerState;

public class VideoBottomView extends AbsControlPanel {
    private SeekBar seekBar;
    private BaseImageView playButton;

    private LinearLayout alertLayout;
    private FontTextView alertText;
    private FontTextView confirmText;
    private BaseImageView coverView;
    private ProgressBar loadingBar;

    // 0: idle, 1: dragging the seek bar, 2: drag just released
    private int seekState = 0;

    /**
     * Built in init and fed every touch on the panel before the gesture listener's own onTouch.
     */
    private GestureDetector gestureDetector;

    /**
     * Three thumb/track pairs: normal while playing, pause while paused or just after a seek, and
     * seek while a drag is in progress.
     */
    private Drawable thumbDrawable;
    private Drawable seekThumbDrawable;
    private Drawable pauseThumbDrawable;
    private Drawable progressDrawable;
    private Drawable seekProgressDrawable;
    private Drawable pauseProgressDrawable;

    public VideoBottomView(Context context, String name) {
        super(context, name);
    }

    public VideoBottomView(Context context, @Nullable AttributeSet attrs, String name) {
        super(context, attrs, name);
    }

    public VideoBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, String name) {
        super(context, attrs, defStyleAttr, name);
    }

    @Override
    public int getResourceId() {
        return R.layout.newcircle_short_video_player_bottom;
    }

    @Override
    public void init(Context context, String name) {
        super.init(context, name);
        seekBar = findViewById(R.id.progress);
        playButton = findViewById(R.id.play_btn);

        alertLayout = findViewById(R.id.llAlert);
        alertText = (FontTextView) findViewById(R.id.tvAlert);
        confirmText = (FontTextView) findViewById(R.id.tvConfirm);
        coverView = findViewById(R.id.cover);
        loadingBar = findViewById(R.id.loading);

        // Drawables are loaded once so that later state changes only swap references on the seek
        // bar.
        thumbDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.short_video_thumb_bg, getContext().getTheme());
        pauseThumbDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.short_video_thumb_pause_bg, getContext().getTheme());
        seekThumbDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.short_video_thumb_seek_bg, getContext().getTheme());
        progressDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.short_video_progress_bar_bg, getContext().getTheme());
        pauseProgressDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.short_video_progressbar_pause_bg, getContext().getTheme());
        seekProgressDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.short_video_progressbar_seek_bg, getContext().getTheme());

        playButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(this);


        // The listener copies getName() in its constructor, so a name set later through setName is
        // not seen by it.
        VideoGestureListener videoGestureListener = new VideoGestureListener(this);
         gestureDetector  = new GestureDetector(getContext(), videoGestureListener);
        // Touch events go to the gesture detector first, and only the ones it does not consume
        // reach handleTouch's fallback.
        setOnTouchListener((v, event) -> handleTouch(videoGestureListener, v, event));
    }

    private boolean handleTouch(VideoGestureListener videoGestureListener, View view, MotionEvent event) {
        if(gestureDetector.onTouchEvent(event)) {
            return true;
        }

        // Passes unconsumed events to the listener, where ACTION_UP commits a scroll-seek and
        // snaps a tiny window back into its parent.
        return videoGestureListener.onTouch(view, event);
    }

    @Override
    public void onIdle() {
        hideViews(alertLayout, playButton, loadingBar);
        showViews(coverView);
    }

    @Override
    public void onPrepared() {
        hideViews(loadingBar);
    }

    @Override
    public void onPlaying() {
        hideViews(playButton, alertLayout, coverView, loadingBar);

        // Restyles only when idle, so a drag in progress or the 2-second post-seek look is not
        // overwritten by a state callback.
        if(seekState == 0) {
            seekBar.setThumb(thumbDrawable);
            seekBar.setProgressDrawable(progressDrawable);
        }
    }

    @Override
    public void onPaused() {
        showViews(playButton);
        hideViews(loadingBar);

        if(seekState == 0) {
            seekBar.setThumb(pauseThumbDrawable);
            seekBar.setProgressDrawable(pauseProgressDrawable);
        }
    }

    @Override
    public void onCompleted() {

        // Rewinds to the start on completion, so the video sits ready to replay from zero.
        target.seekTo(0);
    }

    @Override
    public void onError() {
        hideViews(playButton, loadingBar);
        showViews(alertLayout, coverView);
        alertText.setText("视频播放失败");
        confirmText.setText("重试");
        // The confirm listener is replaced on each alert, so one confirm view serves both retry
        // and continue-on-mobile.
        confirmText.setOnClickListener(this::onRetryClick);
    }

    @Override
    public void onWifiWarning() {
        hideViews(playButton);
        showViews(alertLayout);
        alertText.setText("当前为非WiFi环境");
        confirmText.setText("继续播放");
        confirmText.setOnClickListener(this::onContinuePlayClick);
    }

    private void onContinuePlayClick(View v) {
        // Clears a static, process-wide flag, so later play clicks in any panel skip the
        // mobile-network warning.
        PlayConfig.warnMobileNetwork = false;
        if(target != null) {
            hideViews(alertLayout);
            target.start();
        }
    }

    @Override
    public void onPreparing() {
        hideViews(playButton);
        showViews(loadingBar, coverView);
    }

    @Override
    public void onProgress(final int progress, long bufferProgress, long duration) {

        // Posted so that setProgress runs on the view's UI thread, whatever thread delivers the
        // progress callback.
        post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(progress);
            }
        });
    }

    public void onBuffering() {}

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.play_btn) {
            // Acts only when there is a target that is not already playing. It checks for a
            // missing connection first (error UI), then for mobile data while the warning is
            // enabled, and only then plays.
            if(target != null && (!target.isInPlaybackState() || !PlayerManager.getInstance(name).isPlaying())) {
                if(!WindowUtils.isNetworkConnected(getContext())) {
                    onError();
                } else if(PlayConfig.warnMobileNetwork && !WindowUtils.isWifiConnected(getContext())) {
                    onWifiWarning();
                } else {
                    target.start();
                }
            }
        }
    }

    @Override
    public void switchWindow(int windowType) {
    }


    @Override
    public void updateBuffer(int percent) {
        // A zero percent is ignored, so the secondary progress keeps its last non-zero value.
        if(percent != 0) {
            seekBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekState = 1;
        // Stops timed progress updates so they cannot move the bar under the user's finger.
        PlayerManager.getInstance(name).cancelProgressTimer();
        // Walks every ancestor so that none of them takes over the drag as its own scroll.
        ViewParent parent = getParent();
        while(parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }

        this.seekBar.setThumb(seekThumbDrawable);
        this.seekBar.setProgressDrawable(seekProgressDrawable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekState = 2;
        PlayerManager.getInstance(name).startProgressTimer();
        ViewParent parent = getParent();
        while(parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }
        // The timer has been restarted and the parents released, but no seek is made unless the
        // player is PLAYING or PAUSED.
        if(PlayerManager.getInstance(name).getPlayerState() != PlayerState.PLAYING && PlayerManager.getInstance(name).getPlayerState() != PlayerState.PAUSED) {
            // 当前播放器不可拖拽
            restoreProgressDrawables();
            return;
        }
        // Treats the bar as a percentage of the duration. For example, progress 25 with a 60000 ms
        // duration seeks to 15000.
        long duration = (long) (seekBar.getProgress() * 1.0 / 100 * PlayerManager.getInstance(name).getDuration());
        PlayerManager.getInstance(name).seekTo(duration);
        this.seekBar.setThumb(pauseThumbDrawable);
        this.seekBar.setProgressDrawable(pauseProgressDrawable);
        // The pause styling stays for 2 seconds before restoreProgressDrawables decides the final
        // look.
        new Handler(Looper.getMainLooper()).postDelayed(this::restoreProgressDrawables, 2000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        switch (event.getAction()) {

            default:
                break;
        }

        return false;
    }

    private void restoreProgressDrawables() {
        // Switches to normal styling only if the player is not paused and no new drag has begun,
        // then marks the bar idle unless a new drag is in progress.
        if(PlayerManager.getInstance(name).getPlayerState() != PlayerState.PAUSED && seekState != 1) {
            seekBar.setThumb(thumbDrawable);
            seekBar.setProgressDrawable(progressDrawable);
        }
        if(seekState == 2) {
            seekState = 0;
        }
    }

    private void onRetryClick(View v) {
        if (target != null) {
            target.start();
        }
    }


    public void setData(Article data) {
        if (data == null) {
            return;
        }

        // The cover stays hidden only while playing, so it covers the video frame in every other
        // state.
        if(PlayerManager.getInstance(getName()).getPlayerState() == PlayerState.PLAYING) {
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
        }

        ImageLoader.loadWithTimeout(getContext(), data.getFirstCover(), coverView);
    }

    /**
     * Sets the key used for every PlayerManager lookup in this panel.
     */
    public void setName(String name) {
        this.name = name;
    }


}
