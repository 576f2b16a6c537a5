package com.selveno.bdlive.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.selveno.bdlive.view.ActivityLivePanel;
import com.selveno.bdplayer.view.VideoView;

import player.PlayerManager;

/**
 * Full-screen page for a player that an inline page already runs: the PlayerManager entry named
 * by the key is attached to this page's view (landscape for direction 0, else portrait), so
 * playback goes on without a restart. Back or the full-screen button returns RESULT_OK; the
 * calling page attaches the player to its own view again.
 */
public class FullPlayerActivity extends AppCompatActivity {
    private static final String EXTRA_KEY = "key";
    private static final String EXTRA_DIRECTION = "direction";

    public static Intent createIntent(Context context, String key, int direction) {
        return new Intent(context, FullPlayerActivity.class)
                .putExtra(EXTRA_KEY, key)
                .putExtra(EXTRA_DIRECTION, direction);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra(EXTRA_KEY);
        setRequestedOrientation(getIntent().getIntExtra(EXTRA_DIRECTION, 0) == 0
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        VideoView videoView = new VideoView(this);
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setName(key);
        ActivityLivePanel panel = new ActivityLivePanel(this, key);
        panel.setScreenInterface(this::close);
        videoView.setControlPanel(panel);
        setContentView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        PlayerManager.getInstance(key).attach(videoView);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
