/*
 * Adds watch tracking to the conference page. After the base detail load starts, loadData asks a
 * RecordWatchPresenter for the record's watched Time. onWatchLoaded keeps that Time and schedules
 * a heartbeat runnable, which sends the Time through a HeartbeatPresenter and reposts itself.
 * onPause cancels the heartbeat and reports the Time through a RecordPausePresenter, and onResume
 * restarts the heartbeat once a Time is known. These callbacks share the main-looper handler and
 * the time field.
 */
package com.selveno.bdconference.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.selveno.bdconference.entity.Time;

import app.conference.HeartbeatPresenter;
import app.conference.RecordPausePresenter;
import app.conference.RecordWatchPresenter;

/**
 * The preview of a conference record: the conference page, whose viewing is tracked. Opening it
 * fetches the watched time of the record; while it is shown a heartbeat goes out every minute,
 * and leaving it reports the pause.
 */
public class PreViewActivity extends ConferencePageActivity implements RecordWatchPresenter.RecordWatchView,
        HeartbeatPresenter.HeartbeatView, RecordPausePresenter.RecordPauseView {
    /**
     * One minute, used both as the delay before the first heartbeat and as the gap between
     * heartbeats.
     */
    static final long HEARTBEAT_MILLIS = 60_000L;
    int previewType;
    int firstOption;
    int secondOption;
    /**
     * This stays null until onWatchLoaded runs, and this class sets it nowhere else. Until then
     * onPause reports nothing and onResume starts no heartbeat.
     */
    Time time;
    /**
     * The handler is bound to the main looper, so heartbeats run on the same thread as the
     * lifecycle callbacks that post and remove them.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            new HeartbeatPresenter(PreViewActivity.this, PreViewActivity.this).sendHeartbeat(time);
            // Reposting keeps the one-minute cycle going, whatever the send's outcome, until
            // removeCallbacks(heartbeat) stops it.
            handler.postDelayed(this, HEARTBEAT_MILLIS);
        }
    };

    /**
     * The id goes under the same "id" key the base class reads, and initParams falls back to 0 for
     * any of the three ints left unset.
     */
    public static void start(Context context, int previewType, String conferenceId, int firstOption, int secondOption) {
        Intent intent = new Intent(context, PreViewActivity.class);
        intent.putExtra("id", conferenceId);
        intent.putExtra("previewType", previewType);
        intent.putExtra("firstOption", firstOption);
        intent.putExtra("secondOption", secondOption);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        // super sets conferenceId, which loadData then passes to both presenters.
        super.initParams();
        previewType = getIntent().getIntExtra("previewType", 0);
        firstOption = getIntent().getIntExtra("firstOption", 0);
        secondOption = getIntent().getIntExtra("secondOption", 0);
    }

    @Override
    public void loadData() {
        // The detail load and the watch request are two separate calls, and neither waits for the
        // other.
        super.loadData();
        new RecordWatchPresenter(this, this).watchRecord(conferenceId);
    }

    @Override
    public void onWatchLoaded(Time time) {
        this.time = time;
        // Removing before posting leaves at most one pending heartbeat, even when the watch answer
        // arrives more than once.
        handler.removeCallbacks(heartbeat);
        handler.postDelayed(heartbeat, HEARTBEAT_MILLIS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the one-minute cycle while the page is paused.
        handler.removeCallbacks(heartbeat);
        if (time != null) {
            // Sends the same Time object the watch call returned, since this class never changes
            // it.
            new RecordPausePresenter(this, this).pauseRecord(time);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (time != null) {
            // Removing first here too keeps the heartbeat from being queued twice.
            handler.removeCallbacks(heartbeat);
            handler.postDelayed(heartbeat, HEARTBEAT_MILLIS);
        }
    }

    @Override
    public void onWatchFailed(int code, String msg) {
        // A watch failure is shown through the base class's toast.
        error(code, msg);
    }

    @Override
    public void onWatchComplete() {
    }

    @Override
    public void onHeartbeatSent() {
    }

    @Override
    public void onHeartbeatComplete() {
    }

    @Override
    public void onHeartbeatFailed(int code, String msg) {
    }

    @Override
    public void onPauseSucceeded() {
    }

    @Override
    public void onPauseComplete() {
    }

    @Override
    public void onPauseFailed(int code, String msg) {
    }
}
