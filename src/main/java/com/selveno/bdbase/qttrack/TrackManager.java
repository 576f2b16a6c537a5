package com.selveno.bdbase.qttrack;

import android.content.Context;

/**
 * The statistics (QuickTracking) set-up. configure only keeps the server and key, at every start;
 * init starts the statistics and runs only after the privacy terms are agreed (MyApplication).
 * While it runs, foreground and background switches are counted as sessions.
 */
public class TrackManager {
    public static TrackManager instance;
    public String serverUrl;
    public String appKey;
    public String channel;
    public String platform;
    public boolean initialized = false;
    public boolean foreground = false;
    /** Number of times the app came to the foreground while the statistics ran. */
    public int sessions = 0;

    public static TrackManager getInstance() {
        if (instance == null) {
            instance = new TrackManager();
        }
        return instance;
    }

    public void configure(Context context, String serverUrl, String channel, String appKey, String platform) {
        this.serverUrl = serverUrl;
        this.channel = channel;
        this.appKey = appKey;
        this.platform = platform;
    }

    public void init(Context context) {
        initialized = true;
    }

    public void setForeground(boolean foreground) {
        if (initialized && foreground && !this.foreground) {
            sessions++;
        }
        this.foreground = foreground;
    }
}
