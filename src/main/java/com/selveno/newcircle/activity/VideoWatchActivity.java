/*
 * Plays one video from a Uri handed in through start(), using a player that PlayerManager keeps
 * under this activity's class name. initView inflates the layout and looks up the views, and
 * initListener relies on them. initListener attaches an ExoPlayer and an orientation listener to
 * that player, gives the VideoView a control panel without back or full-screen buttons, and starts
 * playback from the intent's "uri" extra. The shared className key ties the VideoView, the control
 * panel and the lifecycle calls to the same player, so resume, pause and release all reach the
 * player built here.
 */
package com.selveno.newcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.newcircle.R;

import statusbar.StatusBarUtil;

import player.PlayerManager;

import listener.ChangeScreenListener;
import listener.OrientationListener;

import app.session.ActivityStack;

public class VideoWatchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key for PlayerManager.getInstance, ControlPanel, ExoPlayer and the VideoView name; every
     * call here must pass this same string to reach one player.
     */
    public final String className = VideoWatchActivity.class.getName();

    public ImageView backView;
    public VideoView videoView;
    public LinearLayout container;

    /**
     * Both values travel as intent extras; initListener plays the video from the "uri" extra.
     */
    public static void start(Context mContext, String path, Uri uri) {
        Intent intent = new Intent(mContext, VideoWatchActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("uri", uri);
        mContext.startActivity(intent);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        backView.setOnClickListener(this);
        videoView.setName(className);
        // The player and listener are attached before setUp and start below, so playback runs on
        // this ExoPlayer.
        PlayerManager.getInstance(className).setMediaPlayer(new ExoPlayer(this, className));
        PlayerManager.getInstance(className).setOnOrientationChangeListener(new OrientationListener());
        ControlPanel controlPanel = new ControlPanel(this, className);
        controlPanel.hideBackButton();
        controlPanel.hideScreenFullButton();
        videoView.setControlPanel(controlPanel);
        videoView.setChangeScreenListener(new ChangeScreenListener() {
            @Override
            public void onChangeScreen() {
                // Show the status bar again, transparent and drawn over the layout
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        });
        Intent intent = getIntent();
        // Without an intent, the player is configured but nothing is loaded or started.
        if (intent != null) {
            intent.getStringExtra("path");
            videoView.setUp((Uri) intent.getParcelableExtra("uri"));
            videoView.start();
        }

    }

    @Override
    public void initView() {
        ActivityStack.getInstance().pushActivity(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_video_watch_new_circle);

        backView = (ImageView) findViewById(R.id.back);
        videoView = (VideoView) findViewById(R.id.player);
        container = (LinearLayout) findViewById(R.id.container);
    }

    // Keeps the content below the status bar
    @Override
    public void onStatusBarHeight(int height) {
        container.setPadding(0, height, 0, 0);
    }


    @Override
    public void onClick(View v) {
        // Only backView registers this listener, so any click here closes the screen.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerManager.getInstance(className).resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused while the screen is away; onResume goes on, onDestroy frees the player.
        PlayerManager.getInstance(className).pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases with the same className key, so the player set in initListener is the one
        // freed.
        PlayerManager.release(className, this);
    }
}
