package com.selveno.bdplayer.notify;

import android.content.Context;

/**
 * The background (notification) player of live audio: the player service registers here while it
 * plays, and screens stop it when they start playback of their own.
 */
public class NotifyManager {

    /**
     * What the running player service does for the screens.
     */
    public interface Player {
        void stop();

        void play();

        void pause();

        void setMute(boolean mute);

        void startSeek();

        void stopSeek();
    }

    private static NotifyManager instance;
    public final Context context;
    public Player player;

    private NotifyManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NotifyManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotifyManager(context);
        }
        return instance;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    /**
     * Stops the background player and its notification, if one runs.
     */
    public void stop() {
        Player current = player;
        player = null;
        if (current != null) {
            current.stop();
        }
    }

    /** The running player plays on, pauses, mutes, or stops reporting progress while the user drags. */
    public void play() {
        if (player != null) player.play();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public void setMute(boolean mute) {
        if (player != null) player.setMute(mute);
    }

    public void startSeek() {
        if (player != null) player.startSeek();
    }

    public void stopSeek() {
        if (player != null) player.stopSeek();
    }
}
