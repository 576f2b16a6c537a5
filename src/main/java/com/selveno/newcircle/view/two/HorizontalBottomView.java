/*
 * Drives a landscape video control panel: init looks up the child views and routes clicks,
 * seek-bar drags and touch gestures back to this class, and the player-state callbacks (preparing,
 * playing, paused, error, completed, idle) show or hide the cover, spinner, alert box, play button
 * and top and bottom bars. The bars auto-hide three seconds after playback starts or after any
 * interaction, through scheduleHide and hideRunnable, which re-check that this panel's target is
 * still current and playing before hiding. setData fills the title, cover and counts, while
 * comment and double-tap actions go to registered listeners. The view fields stay null until init
 * has run.
 */
package com.selveno.newcircle.view.two;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.newcircle.R;

import app.glide.ImageLoader;
import app.player.WindowUtils;

import player.PlayConfig;
import player.PlayerManager;

import app.article.track.CountFormatter;

import navigation.AppNavigator;

public class HorizontalBottomView extends AbsControlPanel {
    private LinearLayout alertLayout;
    private TextView alertTextView;
    private TextView confirmView;
    private BaseImageView coverImage;
    private BaseImageView playButton;
    private ProgressBar loadingView;
    private View bottomLayout;
    private View topLayout;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView titleView;
    private ImageView backButton;
    private ImageView approveButton;
    private ImageView collectButton;
    private ImageView commentButton;
    private ImageView volumeButton;
    private TextView approveCountView;
    private TextView collectCountView;
    private TextView commentCountView;

    private Article article;
    /**
     * Auto-hide delay in milliseconds, used by scheduleHide for every postDelayed of hideRunnable.
     */
    private final long hideDelay = 3000;
    private DoubleClickListener doubleClickListener;
    private CommentListener commentListener;

    private GestureDetector gestureDetector;
    /**
     * Runs after the auto-hide delay and hides the bars and play button, but only if this panel's
     * target is still the player's current video view and is still playing, so a panel that lost
     * focus or paused keeps its controls.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {

            // For an ExoPlayer the state check and hide are posted to the player's own looper
            // thread; if that looper is null nothing is hidden. Any other player is checked
            // directly on the calling thread.
            if (PlayerManager.getInstance(name).getMediaPlayer() instanceof ExoPlayer){
                ExoPlayer exoPlayer = (ExoPlayer) PlayerManager.getInstance(name).getMediaPlayer();
                Looper threadLooper = exoPlayer.getLooper();
                if (threadLooper != null){
                    Handler threadHandler = new Handler(threadLooper);
                    threadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (PlayerManager.getInstance(name).getCurrentVideoView() ==target &&
                                    PlayerManager.getInstance(name).isPlaying()) {
                                hideViews(bottomLayout, topLayout, playButton);
                            }
                        }
                    });
                }
            }else{
                if (PlayerManager.getInstance(name).getCurrentVideoView() ==target
                        && PlayerManager.getInstance(name).isPlaying()) {
                    hideViews(bottomLayout, topLayout, playButton);
                }
            }
        }
    };

    public HorizontalBottomView(Context context) {
        this(context, null);
    }

    public HorizontalBottomView(Context context, String playerKey) {
        super(context, playerKey);
    }

    private void initExtra() {

    }

    /**
     * Tapping the panel toggles the bars only while the target is current and the player is
     * PLAYING; in any other state the tap does nothing. Either way a fresh hide is scheduled
     * afterwards, so shown bars disappear again three seconds later.
     */
    private void onPanelClick(String playerKey, View view) {
        if (target == null || !target.isCurrent() || PlayerManager.getInstance(playerKey).getPlayerState() != PlayerManager.PlayerState.PLAYING) {
            return;
        }
        cancelHide();
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            showViews(bottomLayout, topLayout, playButton);
        } else {
            hideViews(topLayout, bottomLayout, playButton);
        }
        scheduleHide();
    }

    private void retryPlay(View view) {
        if (target != null) {
            target.start();
        }
    }


    /**
     * With no article loaded the click is ignored; when no member id is stored, the user is sent
     * to the login screen.
     */
    private void handleApprove() {
        if (article == null) {
            return;
        }
        String memberId = ConnectorDataUtil.getMemberId(getContext());
        if (TextUtils.isEmpty(memberId)) {
            AppNavigator.toLogin(getContext());
        }
    }


    /**
     * Same guard as handleApprove: ignored without an article, and routes to login when the member
     * id is empty.
     */
    private void handleCollect() {
        if (article == null) {
            return;
        }
        String memberId = ConnectorDataUtil.getMemberId(getContext());
        if (TextUtils.isEmpty(memberId)) {
            AppNavigator.toLogin(getContext());
        }
    }

    /**
     * Cancels first so at most one hideRunnable is pending; each interaction restarts the full
     * three-second countdown.
     */
    private void scheduleHide() {
        cancelHide();
        postDelayed(hideRunnable, hideDelay);
    }

    private void cancelHide() {
        // getHandler() is null while the view is detached, in which case there is nothing to
        // remove.
        if (getHandler() != null && hideRunnable != null) {
            getHandler().removeCallbacks(hideRunnable);
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.short_play_player_horizontal_bottom_layout;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onProgress(final int progress, final long position, final long duration) {
        // Progress can arrive off the UI thread, so the seek bar and time labels are updated
        // inside a post to this view.
        post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(progress);
                currentTimeView.setText(WindowUtils.formatTime(position));
                totalTimeView.setText(WindowUtils.formatTime(duration));
            }
        });
    }

    @Override
    public void onPaused() {
        playButton.setSelected(false);
        showViews(playButton);
        hideViews(loadingView);
    }

    @Override
    public void onPlaying() {
        playButton.setSelected(true);
        // Playing shows the bars and drops the cover, spinner and alert, then starts the countdown
        // that will hide the bars again.
        showViews(bottomLayout, topLayout);
        hideViews(coverImage, loadingView, alertLayout);
        scheduleHide();
    }

    @Override
    public void onPreparing() {
        hideViews(playButton);
        showViews(loadingView);
    }

    @Override
    public void onPrepared() {
        hideViews(loadingView);
    }

    @Override
    public void onError() {
        hideViews(playButton, loadingView);
        showViews(alertLayout, coverImage);
        alertTextView.setText("播放失败，请检查网络");
        confirmView.setText("重试");
        // The retry button restarts the target; a later onPlaying hides the alert again.
        confirmView.setOnClickListener(this::retryPlay);
    }

    @Override
    public void onCompleted() {
        playButton.setSelected(false);
        showViews(bottomLayout, topLayout, playButton);
        hideViews(coverImage, loadingView);
    }

    @Override
    public void onIdle() {
        hideViews(alertLayout, playButton, loadingView);
        playButton.setSelected(false);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void init(final Context context, final String playerKey) {
        super.init(context, playerKey);
        LinearLayout startLayout = findViewById(R.id.start_layout);
        seekBar = findViewById(R.id.progress);
        playButton = findViewById(R.id.play_btn);

        alertLayout = findViewById(R.id.llAlert);
        alertTextView = findViewById(R.id.tvAlert);
        confirmView = findViewById(R.id.tvConfirm);

        coverImage = findViewById(R.id.cover);
        loadingView = findViewById(R.id.loading);
        bottomLayout = findViewById(R.id.layout_bottom);
        topLayout = findViewById(R.id.layout_top);
        currentTimeView = findViewById(R.id.current);
        totalTimeView = findViewById(R.id.total);
        volumeButton = findViewById(R.id.ivVolume);

        titleView = findViewById(R.id.short_video_play_title);
        backButton = findViewById(R.id.back);
        approveButton = findViewById(R.id.approve_btn);
        collectButton = findViewById(R.id.collect_btn);
        commentButton = findViewById(R.id.comment_btn);

        approveCountView = findViewById(R.id.approve_count);
        collectCountView = findViewById(R.id.collect_count);
        commentCountView = findViewById(R.id.comment_count);

        initExtra();

        // The playerKey captured here is what onPanelClick checks the player state against.
        setOnClickListener(view -> onPanelClick(playerKey, view));
        playButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        volumeButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        // Selected means sound on, so the icon starts as the inverse of the player's mute flag.
        volumeButton.setSelected(!PlayerManager.getInstance(playerKey).isMute());

        VideoGestureListener gestureListener = new VideoGestureListener(this);
        // Double taps go to the registered DoubleClickListener; the pause and play callbacks only
        // toggle startLayout's visibility.
        gestureListener.setOnDoubleTapCallBack(new VideoGestureListener.PlayerCallback() {
            @Override
            public void onDoubleTap() {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick();
                }
            }

            @Override
            public void pause() {
                startLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void play() {
                startLayout.setVisibility(View.GONE);
            }
        });
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        //给VideoView设置滑动手势控制
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //组合手势
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                // Events the GestureDetector does not consume fall through to the gesture
                // listener's own onTouch.
                return gestureListener.onTouch(v, event);
            }
        });
    }

    @Override
    public void updateBuffer(final int percent) {
        // A zero buffer percent is skipped and leaves the last secondary progress in place.
        if (percent != 0) {
            seekBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click cancels the pending hide and reschedules it at the end, so the bars stay up
        // while the user interacts; the early returns in the play branch skip that reschedule.
        cancelHide();

        if (v == backButton) {
            if (callback != null) {
                callback.onBack();
            }
        } else if (v == playButton) {
            if (target == null) {
                return;
            }
            // The play button's selected state mirrors playback: selected pauses, unselected tries
            // to start.
            if (playButton.isSelected()) {
                target.pause();
            } else {
                if (target.isCurrent() && PlayerManager.getInstance(name).isPlaying()) {
                    return;
                }
                // Without network or ethernet the error alert is shown instead of starting; on a
                // connection that is neither Wi-Fi nor ethernet, the mobile-network warning is
                // shown while PlayConfig.warnMobileNetwork is set.
                if (!WindowUtils.isNetworkConnected(getContext()) && !WindowUtils.isEthernetConnected(getContext())) {
                    onError();
                    return;
                }
                if (PlayConfig.warnMobileNetwork && !WindowUtils.isWifiConnected(getContext()) && !WindowUtils.isEthernetConnected(getContext())) {
                    onWifiWarning();
                    return;
                }
                target.start();
            }
        } else if (v == volumeButton) {
            // If the icon is selected (sound on) this mutes, otherwise it unmutes; the icon state
            // is then flipped to match.
            PlayerManager.getInstance(name).setMute(volumeButton.isSelected());
            volumeButton.setSelected(!volumeButton.isSelected());
        } else if (v == approveButton) {
            handleApprove();
        } else if (v == collectButton) {
            handleCollect();
        } else if (v == commentButton) {
            if (commentListener != null) {
                commentListener.onCommentClick(article);
            }
        }

        scheduleHide();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the time label; programmatic progress from onProgress already
        // sets it.
        if (fromUser) {
            long position = (long) (progress * 1.0 / 100.0 * PlayerManager.getInstance(name).getDuration());
            currentTimeView.setText(WindowUtils.formatTime(position));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the progress timer so its updates don't move the thumb mid-drag, and asks every
        // ancestor not to intercept touches so a scrolling container can't take over the drag.
        PlayerManager.getInstance(name).cancelProgressTimer();
        ViewParent vpdown = getParent();
        while (vpdown != null) {
            vpdown.requestDisallowInterceptTouchEvent(true);
            vpdown = vpdown.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Restarts the progress timer and the hide countdown, and hands touch interception back to
        // the ancestors.
        PlayerManager.getInstance(name).startProgressTimer();
        scheduleHide();
        ViewParent vpup = getParent();
        while (vpup != null) {
            vpup.requestDisallowInterceptTouchEvent(false);
            vpup = vpup.getParent();
        }
        // A seek is applied only in PLAYING or PAUSED; otherwise the drag is dropped.
        if (PlayerManager.getInstance(name).getPlayerState() != PlayerManager.PlayerState.PLAYING &&
                PlayerManager.getInstance(name).getPlayerState() != PlayerManager.PlayerState.PAUSED) {
            return;
        }
        // Progress is treated as a percentage of the duration: progress 25 with a duration of
        // 200000 gives position 50000.
        long position = (long) (seekBar.getProgress() * 1.0 / 100.0 * PlayerManager.getInstance(name).getDuration());
        PlayerManager.getInstance(name).seekTo(position);
    }

    @Override
    public void switchWindow(int type) {

    }

    @Override
    public void onWifiWarning() {
        hideViews(playButton);
        showViews(alertLayout);
        alertTextView.setText("当前为非WiFi环境");
        confirmView.setText("继续播放");
        // Continuing clears the static warnOnMobileNetwork flag, so later starts through onClick
        // skip this warning for the rest of the process.
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayConfig.warnMobileNetwork = false;
                if (target != null) {
                    hideViews(alertLayout);
                    target.start();
                }
            }
        });
    }

    /**
     * The approve, collect and comment counts on bean must be non-null, because longValue() is
     * called on each of them.
     */
    public void setActiveData(Article bean) {
        approveCountView.setText(CountFormatter.formatCountWan(bean.getApproveNum().longValue()));
        collectCountView.setText(CountFormatter.formatCountWan(bean.getCollectNum().longValue()));
        commentCountView.setText(CountFormatter.formatCountWan(bean.getCommentNum().longValue()));

        approveButton.setSelected(bean.isApproved());
        collectButton.setSelected(bean.isCollected());
    }

    public void setCommentListener(CommentListener callback) {
        this.commentListener = callback;
    }

    /**
     * A null bean is ignored and leaves the previous article in place. The cover stays hidden only
     * while the player is already PLAYING, so loading data mid-playback doesn't cover the video.
     */
    public void setData(Article bean) {
        if (bean == null) {
            return;
        }
        this.article = bean;
        if (PlayerManager.getInstance(name).getPlayerState() == PlayerManager.PlayerState.PLAYING) {
            coverImage.setVisibility(GONE);
        } else {
            coverImage.setVisibility(VISIBLE);
        }
        ImageLoader.loadWithTimeout(getContext(), bean.getFirstCover(), coverImage);
        titleView.setText(bean.getTitle());
        setActiveData(bean);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnDoubleClickCallBack(DoubleClickListener callBack) {
        this.doubleClickListener = callBack;
    }


    public interface DoubleClickListener {
        void onDoubleClick();
    }

    public interface CommentListener {
        void onCommentClick(Article article);
    }
}
