/*
 * Adapts a media3 player to MediaPlayerBase. getPlayer builds it lazily and pushes the volume,
 * speed, looping and display kept in fields, so those settings survive the rebuild that follows
 * release or a new referer. prepare loads playUri at a position. The player's callbacks come back
 * through this class as buffering, prepared, completion, playing, size and error events for the
 * base listener.
 */
package com.selveno.bdplayer.player;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import java.util.HashMap;
import java.util.Map;

import media.MediaPlayerBase;

/**
 * The engine for on-demand streams and files, on media3's ExoPlayer. The media3 player is built
 * on first use on the calling thread's looper (the main one), which getLooper returns.
 */
public class ExoPlayer extends MediaPlayerBase implements Player.Listener {
    /**
     * Null until getPlayer builds it, and null again after release or setReffer.
     */
    public androidx.media3.exoplayer.ExoPlayer player;
    /**
     * Kept so a rebuilt player draws on the same texture.
     */
    public TextureView display;
    public float volume = 1f;
    public float speed = 1f;
    public boolean looping;
    /**
     * True from prepare until the first ready state, so onPrepared is reported once per prepare.
     */
    public boolean preparing;

    public ExoPlayer(Context context, String name) {
        super(context, name);
    }

    /**
     * The looper the media3 player calls back on; null before the player is built.
     */
    public Looper getLooper() {
        return player == null ? null : player.getApplicationLooper();
    }

    public androidx.media3.exoplayer.ExoPlayer getPlayer() {
        if (player == null) {
            // Cross-protocol redirects let an http address redirect to https and back. The
            // referer, when set, goes as a default header on every request.
            DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                    .setAllowCrossProtocolRedirects(true);
            if (reffer != null) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", reffer);
                http.setDefaultRequestProperties(headers);
            }
            // DefaultDataSource sends http(s) through the factory above and opens file, asset and
            // content uris locally.
            player = new androidx.media3.exoplayer.ExoPlayer.Builder(context)
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(new DefaultDataSource.Factory(context, http)))
                    .build();
            player.addListener(this);
            player.setVolume(volume);
            player.setPlaybackSpeed(speed);
            player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            if (display != null) {
                player.setVideoTextureView(display);
            }
        }
        return player;
    }

    /**
     * A new referer applies to the next requests: the media3 player is rebuilt at the next
     * prepare.
     */
    @Override
    public void setReffer(String reffer) {
        super.setReffer(reffer);
        if (player != null) {
            // The listener comes off first so the old instance reports nothing more to this
            // object.
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    /**
     * The uri that prepare loads; subclasses choose another for the same data source.
     */
    public Uri playUri() {
        // A String[] source, as the time-shift setup in VideoView passes {url, timelineUrl}, plays
        // its first entry. A Uri is used as is, and anything else is parsed from its string form.
        Object src = dataSource instanceof String[] ? ((String[]) dataSource)[0] : dataSource;
        return src instanceof Uri ? (Uri) src : Uri.parse(String.valueOf(src));
    }

    @Override
    public void prepare(long positionMs, boolean playWhenReady) {
        androidx.media3.exoplayer.ExoPlayer p = getPlayer();
        // Set before loading so the first STATE_READY of this prepare reports onPrepared.
        preparing = true;
        try {
            // Negative or zero positions start at 0.
            p.setMediaItem(MediaItem.fromUri(playUri()), positionMs > 0 ? positionMs : 0);
        } catch (IllegalStateException e) {
            // A stream type no media source of the build plays (HLS without its module).
            preparing = false;
            if (listener != null) {
                listener.onError(e.getMessage(), 0);
            }
            return;
        }
        // With playWhenReady false the stream holds at the position once ready, waiting for start.
        p.setPlayWhenReady(playWhenReady);
        p.prepare();
    }

    @Override
    public void start() {
        getPlayer().play();
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            // The player is kept for the next prepare. With the items cleared, a following start
            // has nothing to play until prepare sets a new one.
            player.stop();
            player.clearMediaItems();
        }
        preparing = false;
    }

    @Override
    public void release() {
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
        // The display is forgotten too, so a player built later has no surface until setDisplay.
        display = null;
        preparing = false;
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            // Negative positions clamp to the start.
            player.seekTo(Math.max(0, position));
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /**
     * 0 while the duration is unknown (nothing loaded, or a live stream).
     */
    @Override
    public long getDuration() {
        if (player == null) {
            return 0;
        }
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    public long getBufferedPosition() {
        return player == null ? 0 : player.getBufferedPosition();
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null) {
            player.setPlaybackSpeed(speed);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        }
    }

    @Override
    public void setDisplay(TextureView textureView) {
        // Without a player the texture is only stored for getPlayer. A null texture detaches the
        // stored one, and media3 clears only a view that is the one attached.
        if (player != null) {
            if (textureView != null) {
                player.setVideoTextureView(textureView);
            } else if (display != null) {
                player.clearVideoTextureView(display);
            }
        }
        display = textureView;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (listener == null) {
            return;
        }
        if (state == Player.STATE_READY) {
            listener.onBuffering(false);
            // A later rebuffer gives BUFFERING then READY again with preparing false, so it
            // reports only onBuffering(false), not a second onPrepared.
            if (preparing) {
                preparing = false;
                listener.onPrepared();
            }
        } else if (state == Player.STATE_BUFFERING) {
            listener.onBuffering(true);
        } else if (state == Player.STATE_ENDED) {
            listener.onCompletion();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (listener != null) {
            listener.onPlaying(isPlaying);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        preparing = false;
        int code = 0;
        // The HTTP status, e.g. 404, is passed only when the failure was a bad response code; any
        // other error reports code 0.
        Throwable cause = error.getCause();
        if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
            code = ((HttpDataSource.InvalidResponseCodeException) cause).responseCode;
        }
        if (listener != null) {
            listener.onError(error.getErrorCodeName(), code);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // Unknown sizes (0×0, as for audio only) are skipped.
        if (listener != null && videoSize.width > 0 && videoSize.height > 0) {
            listener.onVideoSizeChanged(videoSize.width, videoSize.height);
        }
    }
}
