/*
 * Plays one video full screen from a URL passed in the launch intent. initView inflates the layout
 * and initializes the VideoView, and initData attaches a control panel and sets up the player. The
 * player comes from PlayerManager under this screen's tag and gets an ExoPlayer, an orientation
 * listener and a size listener that scales the view to the screen width. onPause pauses the shared
 * player and onDestroy releases it.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;

import player.PlayerManager;
import player.PlayConfig;

import listener.VideoSizeListener;
import listener.OrientationListener;

import app.screen.ScreenUtils;

import app.player.WindowUtils;

import navigation.AppNavigator;

import statusbar.StatusBarUtil;

/**
 * 视频播放页面
 */
public class VideoViewActivity extends BaseActivity implements View.OnClickListener {

    //-------------------------------------------------------------
    // -----------------------本地变量区 -----------------------
    //-------------------------------------------------------------
    private final String TAG = "VideoViewActivity";

    //根布局
    private FrameLayout rootFrame;

    //视频播放
    private VideoView   videoView;
    /**
     * Set in initData; onPause and onDestroy call it without a null check.
     */
    private PlayerManager player;

    @Override
    public void initParams() {
    }

    @Override
    public void initData() {
        AppNavigator.attach(this);

        rootFrame.setOnClickListener(this);

        //视频播放组件设置
        videoView.setName(TAG);

        //获取/设置控制面板
        ControlPanel controlPanel = new ControlPanel(this, TAG);
        controlPanel.hideProjectionButton();
        controlPanel.setCallback(new AbsControlPanel.PanelCallback() {
            @Override
            public void onProjection() {
            }

            @Override
            public void onBack() {
                //关闭当前页面
                finish();
            }

        });
        videoView.setControlPanel(controlPanel);

        // The manager instance is looked up by the same TAG given to the view, the panel and the
        // ExoPlayer.
        player = PlayerManager.getInstance(TAG);
        player.setMediaPlayer(new ExoPlayer(this,TAG));
        player.setOnOrientationChangeListener(new OrientationListener());
        player.setVideoSizeChangedListener(new VideoSizeListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                  //按屏幕宽度等比缩放
                  FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                  int videoWidth = ScreenUtils.getScreenWidth(VideoViewActivity.this);
                  // Keeps the aspect ratio at full screen width. For example, a 1280x720 video on
                  // a 1080-wide screen gives 720*1080/1280 = 607 after integer division.
                  int videoHeight= height * videoWidth / width;
                  layoutParams.width = videoWidth;
                  layoutParams.height = videoHeight;
                  videoView.setLayoutParams(layoutParams);
             }
        });

        Intent intent = getIntent();
        if (intent != null) {
            String videoUrl = intent.getStringExtra("url");
            videoView.setUp(videoUrl);

            // Playback starts at once unless the Wi-Fi check is on and Wi-Fi is not connected, in
            // which case the panel shows a network tip instead.
            if (!PlayConfig.warnMobileNetwork || WindowUtils.isWifiConnected(this)) {
                videoView.start();
            } else {
                controlPanel.onWifiWarning();
            }
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_video_view);

        StatusBarUtil.setFullScreen(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        //组件
        rootFrame = findViewById(R.id.frame);
        videoView = findViewById(R.id.player);

        // Initialized here so initData can attach the panel and the URL.
        videoView.init();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the shared player whenever the screen leaves the foreground.
        player.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //释放播放器
        PlayerManager.release(TAG, this);
    }

    //单击事件处理
    @Override
    public void onClick(View v) {
        if (v == rootFrame) {
            finish();
        }
    }

    /**
     * 静态启动器
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, VideoViewActivity.class);
        if ( !(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The url extra is read by initData and passed to videoView.setUp.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    //顶部留出状态栏高度
    @Override
    public void onStatusBarHeight(int statusBarHeight) {
        // Pads the root frame so content starts below the status bar.
        rootFrame.setPadding(0,statusBarHeight,0,0);

    }
}
