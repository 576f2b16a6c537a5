package com.selveno.bdlive.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selveno.bdlive.R;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdviews.image.BaseImageView;

import app.player.ImageLoader;
import app.player.WindowUtils;
import player.PlayerManager;

/**
 * The overlay of the inline player on the activity live pages: cover until playback starts, the
 * title, a seek row for replays (hidden by showLive for live streams) and the full-screen button,
 * which hands over to the page's ScreenInterface. A tap on the panel itself goes to the page's
 * click listener.
 */
public class ActivityLivePanel extends AbsControlPanel {
    public interface ScreenInterface {
        void onFullScreen();
    }

    public BaseImageView coverImage;
    public TextView titleText;
    public ProgressBar loadingBar;
    public TextView currentTime;
    public TextView totalTime;
    public SeekBar seekBar;
    public ImageView fullScreenButton;
    public ScreenInterface screenInterface;

    public ActivityLivePanel(Context context, String name) {
        super(context, name);
    }

    @Override
    public void init(Context context, String panelId) {
        super.init(context, panelId);
        coverImage = findViewById(R.id.video_cover);
        titleText = findViewById(R.id.tvTitle);
        loadingBar = findViewById(R.id.loading);
        currentTime = findViewById(R.id.current);
        totalTime = findViewById(R.id.total);
        seekBar = findViewById(R.id.bottom_seek_progress);
        fullScreenButton = findViewById(R.id.screen_full);
        seekBar.setOnSeekBarChangeListener(this);
        fullScreenButton.setOnClickListener(v -> {
            if (screenInterface != null) {
                screenInterface.onFullScreen();
            }
        });
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_live_panel;
    }

    @Override
    public void switchWindow(int orientation) {
        // Full screen is a separate page (FullPlayerActivity), reached through the ScreenInterface.
    }

    public void setScreenInterface(ScreenInterface screenInterface) {
        this.screenInterface = screenInterface;
    }

    public void setCover(String url) {
        coverImage.setVisibility(VISIBLE);
        ImageLoader.loadImage(getContext(), url, coverImage);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** A live stream: no times or seek bar. */
    public void showLive() {
        setSeekVisibility(GONE);
    }

    /** Back from the full-screen page: replay controls again, cover hidden while playing. */
    public void reset() {
        setSeekVisibility(VISIBLE);
        loadingBar.setVisibility(INVISIBLE);
        if (PlayerManager.getInstance(name).isPlaying()) {
            coverImage.setVisibility(GONE);
        }
    }

    private void setSeekVisibility(int visibility) {
        currentTime.setVisibility(visibility);
        totalTime.setVisibility(visibility);
        seekBar.setVisibility(visibility);
    }

    @Override
    public void onLoading() {
        post(() -> loadingBar.setVisibility(VISIBLE));
    }

    @Override
    public void onPlaying() {
        post(() -> {
            loadingBar.setVisibility(INVISIBLE);
            coverImage.setVisibility(GONE);
        });
    }

    @Override
    public void onIdle() {
        post(() -> {
            loadingBar.setVisibility(INVISIBLE);
            coverImage.setVisibility(VISIBLE);
        });
    }

    @Override
    public void onProgress(int playState, long currentPosition, long totalPosition) {
        post(() -> {
            seekBar.setMax((int) totalPosition);
            seekBar.setProgress((int) currentPosition);
            currentTime.setText(WindowUtils.formatTime(currentPosition));
            totalTime.setText(WindowUtils.formatTime(totalPosition));
        });
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        PlayerManager.PlayerState state = PlayerManager.getInstance(name).getPlayerState();
        if (state == PlayerManager.PlayerState.PLAYING || state == PlayerManager.PlayerState.PAUSED) {
            PlayerManager.getInstance(name).seekTo(bar.getProgress());
        }
    }

}
