package media;

import android.content.Context;
import android.view.TextureView;

/**
 * One playback engine behind a PlayerManager: it plays the data source that a VideoView set up
 * (a URL string or Uri; for a time-shift stream a String[]{url, timelineUrl}) on the texture of
 * the view that PlayerManager holds, and reports what happens to its Listener.
 */
public abstract class MediaPlayerBase {

    /**
     * Events an engine reports; PlayerManager is the listener.
     */
    public interface Listener {
        void onPrepared();

        void onPlaying(boolean playing);

        void onBuffering(boolean buffering);

        void onCompletion();

        /**
         * responseCode is the HTTP status when the stream answered with one, else 0.
         */
        void onError(String message, int responseCode);

        void onVideoSizeChanged(int width, int height);
    }

    public final Context context;
    public final String name;
    public Object dataSource;
    /**
     * Sent as the Referer header of the stream requests; null sends none.
     */
    public String reffer;
    public Listener listener;

    public MediaPlayerBase(Context context, String name) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Object getDataSource() {
        return dataSource;
    }

    public void setDataSource(Object dataSource) {
        this.dataSource = dataSource;
    }

    public void setReffer(String reffer) {
        this.reffer = reffer;
    }

    /**
     * Loads dataSource; when it is ready the listener gets onPrepared, and playback begins at
     * once if playWhenReady is set.
     */
    public abstract void prepare(long positionMs, boolean playWhenReady);

    public abstract void start();

    public abstract void pause();

    /**
     * Stops playback and drops the loaded stream; the engine can prepare again.
     */
    public abstract void stop();

    /**
     * Frees the engine; it can't be used again.
     */
    public abstract void release();

    public abstract void seekTo(long position);

    public abstract boolean isPlaying();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract long getBufferedPosition();

    public abstract void setVolume(float volume);

    public abstract void setSpeed(float speed);

    public abstract void setLooping(boolean looping);

    /**
     * Draws the video on this view's texture; null detaches it.
     */
    public abstract void setDisplay(TextureView textureView);
}
