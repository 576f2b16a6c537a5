/*
 * Plays one video, given by its path, in a full-screen player. initView registers the activity on
 * the shared activity stack, makes the window full-screen and binds the views. initData then
 * connects an ExoPlayer, an orientation listener and a control panel under one tag string, so that
 * PlayerManager, the view and the panel all refer to the same player, and starts playback.
 */
package com.selveno.bdcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;

import statusbar.StatusBarUtil;

import player.PlayerManager;

import listener.ChangeScreenListener;
import listener.OrientationListener;

import app.session.ActivityStack;

public class VideoWatchActivity extends BaseActivity implements View.OnClickListener {
    public VideoView videoView;
    public ImageView backButton;

    /**
     * Shared key that ties the PlayerManager entry, the VideoView name and the ControlPanel
     * together; all three must use the same string.
     */
    public final String tag = VideoWatchActivity.class.getName();

    /**
     * Unlike SendActivity.launch, no NEW_TASK flag is added, so callers are expected to pass an
     * Activity context.
     */
    public static void launch(Context context, String path) {
        Intent intent = new Intent(context, VideoWatchActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initData() {
        backButton.setOnClickListener(this);

        videoView.setName(tag);
        PlayerManager.getInstance(tag).setMediaPlayer(new ExoPlayer(this, tag));
        PlayerManager.getInstance(tag).setOnOrientationChangeListener(new OrientationListener());

        ControlPanel panel = new ControlPanel(this, tag);
        panel.hideBackButton();
        panel.hideScreenFullButton();

        videoView.setControlPanel(panel);
        videoView.setChangeScreenListener(new ChangeScreenListener() {
            @Override
            public void onChangeScreen() {
                // When the player changes screen mode, the window returns to a layout-fullscreen
                // state with a transparent status bar drawn by the app instead of the
                // FLAG_FULLSCREEN window.
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // The path is passed to the player as-is, even if the extra is missing and it is null.
            String path = intent.getStringExtra("path");
            videoView.setUp(path);
            videoView.start();
        }
    }

    @Override
    public void initView() {
        ActivityStack.getInstance().pushActivity(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setFullScreen(this);
        setContentView(R.layout.activity_video_watch);
        backButton = findViewById(R.id.back);
        videoView = findViewById(R.id.player);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerManager.getInstance(tag).resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused while the screen is away; onResume goes on, onDestroy frees the player.
        PlayerManager.getInstance(tag).pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerManager.release(tag, this);
    }
}
