/*
 * Plays one video full screen in landscape, on the player shared under a tag with the list it came
 * from, starting where the list left off. initView builds the view that initData then configures,
 * so initView has to run first. finish reads the player's position before pausing it and sets the
 * result before the activity closes.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;

import app.player.WindowUtils;
import media.CustomMediaPlayer;
import player.PlayerManager;

/**
 * A list's video in full screen, landscape: it plays "url" on the list's player ("TAG") from
 * "playtime" (urlType 1 through CustomMediaPlayer). On closing, the result gives back the url,
 * the position in the list ("position") and where the video got to ("playtime").
 */
public class ArtPlayerFullActivity extends BaseActivity {
    public VideoView videoView;
    public String url;
    public String tag;
    public int position;

    @Override
    public void initView() {
        WindowUtils.setFullScreenWindowLayout(getWindow());
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    /**
     * Both orientation hooks request sensor landscape, so whichever one the base class calls, the
     * screen stays landscape and may turn between its two landscape sides.
     */
    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        tag = intent.getStringExtra("TAG");
        // -1 when the caller gave no position; it goes back unchanged in the result.
        position = intent.getIntExtra("position", -1);
        PlayerManager manager = PlayerManager.getInstance(tag);
        // urlType 1 picks CustomMediaPlayer, and any other or missing value picks ExoPlayer; both
        // are bound to the same tag as the view and the panel.
        manager.setMediaPlayer(intent.getIntExtra("urlType", 0) == 1 ? new CustomMediaPlayer(this, tag) : new ExoPlayer(this, tag));
        videoView.setName(tag);
        ControlPanel panel = new ControlPanel(this, tag);
        panel.hideProjectionButton();
        videoView.setControlPanel(panel);
        videoView.setUp(url);
        // A missing playtime gives 0, so playback starts from the beginning.
        videoView.seekTo(intent.getLongExtra("playtime", 0L));
    }

    @Override
    public void finish() {
        PlayerManager manager = PlayerManager.getInstance(tag);
        Intent data = new Intent()
                .putExtra("url", url)
                .putExtra("position", position)
                .putExtra("playtime", manager.getCurrentPositionWhenPlaying());
        manager.pause();
        setResult(RESULT_OK, data);
        super.finish();
    }
}
