package com.selveno.bdintegral.data;

import android.content.Context;
import android.os.SystemClock;

import com.selveno.bdintegral.entity.IntegralConfig;

import java.util.List;

import background.IoSchedulers;
import integral.reward.IntegralTaskUtil;

/**
 * Counts the time the user spends playing videos and audio (startTiming / stopTiming around each
 * playing period) for the viewing mission: the first stored mission of type 12 that is not
 * complete. Each full minute of playback completes it once; its reward, when saved, makes the
 * manager pick the next one (getNextMission).
 */
public class MissionManager {
    /** Playback time that completes the viewing mission once. */
    public static final long MISSION_TIME = 60_000L;
    private static MissionManager instance;

    private final Context context;
    private IntegralConfig mission;
    private long startedAt = -1;
    private long watched;

    private MissionManager(Context context) {
        this.context = context;
    }

    public static synchronized MissionManager getInstance(Context context) {
        if (instance == null) {
            instance = new MissionManager(context.getApplicationContext());
        }
        return instance;
    }

    public void init() {
        getNextMission();
    }

    /** Picks the viewing mission among the stored ones. */
    public void getNextMission() {
        new IntegralStore(context).getAll()
                .subscribeOn(IoSchedulers.io())
                .subscribe(this::pickMission, e -> { });
    }

    synchronized void pickMission(List<IntegralConfig> configs) {
        mission = null;
        for (IntegralConfig config : configs) {
            if (config.getType() == 12 && !config.getCompleted()) {
                mission = config;
                return;
            }
        }
    }

    public synchronized void startTiming() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stopTiming() {
        if (startedAt < 0) {
            return;
        }
        watched += SystemClock.elapsedRealtime() - startedAt;
        startedAt = -1;
        if (mission != null && watched >= MISSION_TIME) {
            watched -= MISSION_TIME;
            IntegralTaskUtil.completeMission(context, mission.getId(), null, null);
            mission = null;
        }
    }
}
