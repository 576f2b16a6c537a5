package com.selveno.bdplayer.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * The background player of live audio: plays one stream while its screen is away, shows it in an
 * ongoing notification and registers with NotifyManager, through which screens pause, play, mute,
 * seek or stop it. Progress goes to the PlayerListener every half second.
 */
public abstract class NotifyPlayerService extends Service implements NotifyManager.Player {

    public interface PlayerListener {
        /** The list moved to the item at index; limited items (live) cannot be sought. */
        void onIndexChanged(int index, boolean limited);

        void onStart();

        void onPause();

        /** Position, duration and buffered position, in milliseconds. */
        void onProgress(long position, long duration, long buffered);
    }

    private static final String CHANNEL = "live_player";
    private static final int NOTIFICATION_ID = 39173;
    public PlayerListener listener;
    public ExoPlayer player;
    private boolean seeking;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player != null && listener != null && !seeking) {
                listener.onProgress(player.getCurrentPosition(), Math.max(player.getDuration(), 0), player.getBufferedPosition());
            }
            handler.postDelayed(this, 500);
        }
    };

    /** The item played to its end. */
    protected abstract void onCompleted();

    @Override
    public void onCreate() {
        super.onCreate();
        player = new ExoPlayer.Builder(this).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (listener == null) {
                    return;
                }
                if (isPlaying) {
                    listener.onStart();
                } else {
                    listener.onPause();
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED) {
                    onCompleted();
                }
            }
        });
        NotifyManager.getInstance(this).setPlayer(this);
        handler.post(ticker);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /** Plays the stream from position (milliseconds) and shows its title in the notification. */
    protected void playUrl(String url, String title, long position) {
        player.setMediaItem(MediaItem.fromUri(url), position);
        player.prepare();
        player.play();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "直播播放", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void play() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void setMute(boolean mute) {
        player.setVolume(mute ? 0f : 1f);
    }

    /** While the user drags the bar, no progress is reported. */
    public void startSeek() {
        seeking = true;
    }

    public void stopSeek() {
        seeking = false;
    }

    public void seekTo(long position) {
        player.seekTo(position);
    }

    @Override
    public void stop() {
        release();
        stopSelf();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        handler.removeCallbacks(ticker);
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

    @Override
    public void onDestroy() {
        release();
        if (NotifyManager.getInstance(this).player == this) {
            NotifyManager.getInstance(this).setPlayer(null);
        }
        super.onDestroy();
    }
}
