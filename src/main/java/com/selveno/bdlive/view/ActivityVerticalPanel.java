/*
 * Control overlay for a portrait live room. init binds the bottom bar and routes touches into a
 * like gesture listener, so likes count for the live set by setData. Player callbacks keep the bar
 * in step with playback. The button and seek bar drive the player back through target and the
 * PlayerManager entry under this panel's name.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdplayer.pannel.AbsControlPanel;

import app.player.WindowUtils;
import player.PlayerManager;
import player.gesture.LikeGestureListener;

/**
 * The overlay of the portrait activity live room: a double tap or the like button likes the live
 * (LikeGestureListener); replays get a play button and a seek bar (showControls), live streams
 * none (hideControls).
 */
public class ActivityVerticalPanel extends AbsControlPanel {
    public View bottomLayout;
    public ImageView playButton;
    public SeekBar seekBar;
    public TextView currentTime;
    public TextView totalTime;
    public LikeGestureListener gestureListener;

    public ActivityVerticalPanel(Context context, String name) {
        super(context, name);
    }

    @Override
    public void init(Context context, String panelId) {
        super.init(context, panelId);
        bottomLayout = findViewById(R.id.layout_bottom);
        playButton = findViewById(R.id.cbBottomPlay);
        seekBar = findViewById(R.id.progress);
        currentTime = findViewById(R.id.current);
        totalTime = findViewById(R.id.total);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        gestureListener = new LikeGestureListener(context, this);
        GestureDetector detector = new GestureDetector(context, gestureListener);
        // The non-short-circuit | gives every event to both the GestureDetector and the listener's
        // own onTouch; with || the second would be skipped whenever the detector consumed the
        // event.
        setOnTouchListener((v, event) -> detector.onTouchEvent(event) | gestureListener.onTouch(v, event));
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_vertical_panel;
    }

    @Override
    public void switchWindow(int orientation) {
        // The room stays portrait.
    }

    public void setLikeView(LottieAnimationView likeView) {
        gestureListener.setLikeBtn(likeView);
    }

    /** Likes go to this live. */
    public void setData(HDLive live) {
        // A null live hands the listener a null id.
        gestureListener.setId(live == null ? null : live.getId());
    }

    public void showControls() {
        bottomLayout.setVisibility(VISIBLE);
    }

    public void hideControls() {
        bottomLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cbBottomPlay && target != null) {
            // The button's selected state mirrors playback: onPlaying sets it and onPaused and
            // onCompleted clear it. So selected means playing and a tap pauses; otherwise a tap
            // starts. Taps do nothing until a target is attached.
            if (playButton.isSelected()) {
                target.pause();
            } else {
                target.start();
            }
        }
    }

    @Override
    public void onProgress(int playState, long currentPosition, long totalPosition) {
        // Posted so the widgets are changed on the view's UI thread whatever thread reports
        // progress. The bar's max and progress hold the raw positions cast to int, so the value
        // read back in onStopTrackingTouch is in the same units seekTo receives.
        post(() -> {
            seekBar.setMax((int) totalPosition);
            seekBar.setProgress((int) currentPosition);
            currentTime.setText(WindowUtils.formatTime(currentPosition));
            totalTime.setText(WindowUtils.formatTime(totalPosition));
        });
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags update the label here; progress set in code already updated it in
            // onProgress.
            currentTime.setText(WindowUtils.formatTime(progress));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        PlayerManager.PlayerState state = PlayerManager.getInstance(name).getPlayerState();
        // A seek is only sent while the player is playing or paused; in any other state the
        // dragged position is dropped until the next onProgress resets the thumb.
        if (state == PlayerManager.PlayerState.PLAYING || state == PlayerManager.PlayerState.PAUSED) {
            PlayerManager.getInstance(name).seekTo(bar.getProgress());
        }
    }

    @Override
    public void onPlaying() {
        playButton.setSelected(true);
    }

    @Override
    public void onPaused() {
        playButton.setSelected(false);
    }

    @Override
    public void onCompleted() {
        playButton.setSelected(false);
    }
}
