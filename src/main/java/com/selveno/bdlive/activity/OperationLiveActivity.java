/*
 * Opens a landscape player for a live activity, taken from the "live" extra or, given only an
 * "id", loaded through HDLivePresenter, then picks the media player by status and seeks to the
 * start time. The VideoView, every PlayerManager lookup and the release in onDestroy share one key
 * per instance. Back, by button or system, returns the position in seconds as "time", so a caller
 * that used createLiveIntent can resume its own player there.
 */
package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;

import app.live.HDLivePresenter;
import callbacks.JsonCallback;
import media.CustomMediaPlayer;
import player.PlayerManager;

/**
 * Landscape live room: plays a live activity (status 1 its live stream, status 3 its replay) from
 * the given position, and on leaving hands the position back as extra "time" in seconds.
 */
public class OperationLiveActivity extends AppCompatActivity {
    /**
     * The timestamp suffix gives each instance its own player key, used by the view, the manager
     * lookups and the release.
     */
    public final String playerKey = "OperationLive" + System.currentTimeMillis();
    public VideoView player;
    public TextView title;
    /**
     * Stays null until play runs; finishWithTime and onResume check it to tell whether a live has
     * been set up.
     */
    public HDLive live;
    /** Start position in seconds. */
    public long time;

    /**
     * flags, when above 0, are added to the intent; thumb (the cover choice of the card) plays no
     * part in the landscape room.
     */
    public static void startWithId(Context context, int flags, String id, int thumb) {
        Intent intent = new Intent(context, OperationLiveActivity.class).putExtra("id", id);
        // A value of 0 or less adds no flags, e.g. a caller passes FLAG_ACTIVITY_NEW_TASK when its
        // context is not an Activity.
        if (flags > 0) intent.addFlags(flags);
        context.startActivity(intent);
    }

    public static void startWithLive(Context context, HDLive live) {
        context.startActivity(createLiveIntent(context, live, 0));
    }

    public static Intent createLiveIntent(Context context, HDLive live, long seconds) {
        return new Intent(context, OperationLiveActivity.class).putExtra("live", live).putExtra("time", seconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_operation_live);
        player = findViewById(R.id.player);
        title = findViewById(R.id.title);
        player.setName(playerKey);
        findViewById(R.id.back_btn).setOnClickListener(v -> finishWithTime());
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithTime();
            }
        });
        time = getIntent().getLongExtra("time", 0);
        // A passed live plays at once; otherwise the id is loaded and played from onObject. error
        // and finish do nothing, so a failed load leaves the room without a player and live null.
        HDLive given = getIntent().getParcelableExtra("live");
        if (given != null) {
            play(given);
        } else {
            new HDLivePresenter(this, this, new JsonCallback() {
                @Override
                public void onObject(Object obj) {
                    play((HDLive) obj);
                }

                @Override
                public void error(int code, String msg) {
                }

                @Override
                public void finish() {
                }
            }).loadActivity(getIntent().getStringExtra("id"));
        }
    }

    public void play(HDLive live) {
        this.live = live;
        title.setText(live.getName());
        PlayerManager manager = PlayerManager.getInstance(playerKey);
        // Status 1 plays liveUrl with CustomMediaPlayer and status 3 plays backUrl with ExoPlayer;
        // in both cases the media player is set on the manager before setUp.
        if (live.getStatus() == 1) {
            manager.setMediaPlayer(new CustomMediaPlayer(this, playerKey));
            player.setUp(live.getLiveUrl());
        } else if (live.getStatus() == 3) {
            manager.setMediaPlayer(new ExoPlayer(this, playerKey));
            player.setUp(live.getBackUrl());
        } else {
            // Statuses 0 and 2 have no stream: live is already stored, but nothing is set up or
            // sought.
            return;
        }
        // time is in seconds and seekTo takes milliseconds: a time of 90 seeks to 90000.
        player.seekTo(time * 1000);
    }

    public void finishWithTime() {
        // Before a live is set, the start time goes back unchanged (90 becomes 90000, then 90);
        // after that the manager's position, e.g. 125400 ms, is returned as 125, cut off by
        // integer division.
        long position = live == null ? time * 1000 : PlayerManager.getInstance(playerKey).getCurrentPositionWhenPlaying();
        setResult(RESULT_OK, new Intent().putExtra("time", position / 1000));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only once play has stored a live, while onPause pauses in every case.
        if (live != null) player.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this room's PlayerManager entry once the activity is destroyed.
        PlayerManager.release(playerKey, this);
    }
}
