package player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;

import java.util.HashMap;
import java.util.Map;

import app.player.ScaleMode;
import listener.ReferExpiredListener;
import listener.VideoSizeListener;
import listener.VideoStatusListener;
import media.MediaPlayerBase;
import player.orientation.OrientationHelper;

/**
 * One shared player per name: every VideoView, panel and screen that uses the same name drives
 * the same engine (MediaPlayerBase). It keeps the playback state, the view the video is drawn on
 * (the current video view: a normal view or its full-screen copy), the listeners of the screen,
 * and a progress timer that feeds the current view's panel while playing.
 */
public class PlayerManager implements MediaPlayerBase.Listener {

    public enum PlayerState {
        IDLE, PREPARING, PREPARED, PLAYING, PAUSED, LOADING, PLAYBACK_COMPLETED, ERROR
    }

    public interface ErrorListener {
        void onError();
    }

    public interface CompleteListener {
        void onComplete();
    }

    public static final long PROGRESS_INTERVAL = 500L;
    private static final Map<String, PlayerManager> MANAGERS = new HashMap<>();

    public final String name;
    public MediaPlayerBase mediaPlayer;
    public VideoView currentVideoView;
    public PlayerState state = PlayerState.IDLE;
    public boolean mute;
    public boolean looping;
    public float speed = 1f;
    /**
     * Whether playback begins as soon as the stream is ready; when off, start only prepares.
     */
    public boolean autoStart = true;
    public ScaleMode screenScale = ScaleMode.DEFAULT;
    public int videoWidth;
    public int videoHeight;
    public String errorMsg;

    public VideoStatusListener videoStatusListener;
    public ErrorListener errorListener;
    public CompleteListener completeListener;
    public VideoSizeListener videoSizeListener;
    public ReferExpiredListener referExpiredListener;
    public final OrientationHelper orientationHelper;
    public OrientationHelper.OrientationChangeListener orientationListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean progressRunning;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!progressRunning) {
                return;
            }
            AbsControlPanel panel = currentPanel();
            if (panel != null && mediaPlayer != null) {
                long position = mediaPlayer.getCurrentPosition();
                long buffered = mediaPlayer.getBufferedPosition();
                panel.onProgress(state.ordinal(), position, mediaPlayer.getDuration());
                panel.updateBuffer((int) buffered);
                panel.onInfo(new InfoBean(InfoCode.CurrentPosition, position));
                panel.onInfo(new InfoBean(InfoCode.BufferedPosition, buffered));
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private PlayerManager(String name) {
        this.name = name;
        this.orientationHelper = new OrientationHelper(name);
    }

    public static synchronized PlayerManager getInstance(String name) {
        PlayerManager manager = MANAGERS.get(name);
        if (manager == null) {
            manager = new PlayerManager(name);
            MANAGERS.put(name, manager);
        }
        return manager;
    }

    /**
     * Ends the player of this name when its screen goes: the engine is freed, the sensor stopped
     * and the name forgotten, so the next getInstance starts clean.
     */
    public static synchronized void release(String name, Context context) {
        PlayerManager manager = MANAGERS.remove(name);
        if (manager != null) {
            manager.release();
            manager.orientationHelper.stop();
            manager.currentVideoView = null;
        }
    }

    public MediaPlayerBase getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * The previous engine, if another one, is freed; the new one gets the mute, speed and looping
     * settings of this player.
     */
    public void setMediaPlayer(MediaPlayerBase player) {
        if (mediaPlayer != null && mediaPlayer != player) {
            mediaPlayer.setListener(null);
            mediaPlayer.release();
        }
        mediaPlayer = player;
        if (player != null) {
            player.setListener(this);
            player.setVolume(mute ? 0f : 1f);
            player.setSpeed(speed);
            player.setLooping(looping);
            if (currentVideoView != null) {
                player.setDisplay(currentVideoView.getTextureView());
            }
        }
        setState(PlayerState.IDLE);
    }

    public VideoView getCurrentVideoView() {
        return currentVideoView;
    }

    /**
     * Draws the video on view from now on and lets its panel catch up with the state; a null view
     * changes nothing.
     */
    public void attach(VideoView view) {
        if (view == null) {
            return;
        }
        currentVideoView = view;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(view.getTextureView());
        }
        view.requestLayout();
        if (view.getControlPanel() != null) {
            if (videoWidth > 0) {
                view.getControlPanel().setVideoSize(videoWidth, videoHeight);
            }
            view.getControlPanel().dispatchState();
        }
    }

    /**
     * Plays the data source of view on it from positionMs (0: the start, or the live edge). An
     * engine is made when the screen set none: ExoPlayer.
     */
    public void open(VideoView view, long positionMs) {
        if (mediaPlayer == null) {
            setMediaPlayer(new ExoPlayer(view.getContext(), name));
        }
        // A new attempt drops an old error, so attach does not show its alert again.
        if (state == PlayerState.ERROR) state = PlayerState.IDLE;
        attach(view);
        errorMsg = null;
        mediaPlayer.setDataSource(view.getDataSourceObject());
        setState(PlayerState.PREPARING);
        mediaPlayer.prepare(positionMs, autoStart);
        if (orientationListener != null) {
            orientationHelper.stop();
            orientationHelper.start(view.getContext(), orientationListener);
        }
    }

    public PlayerState getPlayerState() {
        return state;
    }

    /**
     * Tells the panel of the current view and the screen's status listener; the progress timer
     * runs while playing.
     */
    public void setState(PlayerState newState) {
        PlayerState old = state;
        state = newState;
        if (newState == PlayerState.PLAYING) {
            startProgressTimer();
        } else if (newState != PlayerState.LOADING) {
            cancelProgressTimer();
        }
        AbsControlPanel panel = currentPanel();
        if (panel != null) {
            panel.dispatchState();
            if (newState == PlayerState.IDLE) {
                panel.onReset();
            }
        }
        if (videoStatusListener != null && old != newState) {
            if (newState == PlayerState.PLAYING && old != PlayerState.LOADING) {
                videoStatusListener.start();
            } else if (newState == PlayerState.PAUSED) {
                videoStatusListener.pause();
            } else if (newState == PlayerState.PREPARED) {
                videoStatusListener.onPrepared();
            } else if (newState == PlayerState.PLAYBACK_COMPLETED) {
                videoStatusListener.complete();
            }
        }
    }

    public boolean isPlaying() {
        return state == PlayerState.PLAYING || state == PlayerState.LOADING;
    }

    public void pause() {
        if (mediaPlayer != null && (isPlaying() || state == PlayerState.PREPARING || state == PlayerState.PREPARED)) {
            mediaPlayer.pause();
            setState(PlayerState.PAUSED);
        }
    }

    public void resume() {
        if (mediaPlayer != null && (state == PlayerState.PAUSED || state == PlayerState.PREPARED)) {
            mediaPlayer.start();
            setState(PlayerState.PLAYING);
        }
    }

    /**
     * Stops the stream but keeps the engine, so a view can set up a source and start again.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        setState(PlayerState.IDLE);
    }

    /**
     * Frees the engine; the listeners and settings stay for the next one.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.setListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        orientationHelper.stop();
        setState(PlayerState.IDLE);
    }

    public void seekTo(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    /**
     * The position while a stream is playing or paused, else 0.
     */
    public long getCurrentPositionWhenPlaying() {
        if (mediaPlayer != null && (isPlaying() || state == PlayerState.PAUSED)) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(mute ? 0f : 1f);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
        if (mediaPlayer != null) {
            mediaPlayer.setSpeed(speed);
        }
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setScreenScale(ScaleMode scale) {
        screenScale = scale;
        if (currentVideoView != null) {
            currentVideoView.requestLayout();
        }
    }

    public ScaleMode getScreenScale() {
        return screenScale;
    }

    /**
     * Back leaves full screen or the tiny window first; true when it did.
     */
    public boolean handleBack() {
        if (currentVideoView == null) {
            return false;
        }
        if (currentVideoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            currentVideoView.exitFullScreen();
            return true;
        }
        if (currentVideoView.getWindowType() == VideoView.WindowType.TINY) {
            currentVideoView.quitTinyWindow();
            return true;
        }
        return false;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void startProgressTimer() {
        if (!progressRunning) {
            progressRunning = true;
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
    }

    public void cancelProgressTimer() {
        progressRunning = false;
        handler.removeCallbacks(progressTask);
    }

    /**
     * With a listener, device tilt turns the current view full screen and back while a stream
     * plays; null turns that off.
     */
    public void setOnOrientationChangeListener(OrientationHelper.OrientationChangeListener listener) {
        orientationListener = listener;
        orientationHelper.setOnOrientationChangeListener(listener);
        if (listener == null) {
            orientationHelper.stop();
        }
    }

    public void setVideoStatusListener(VideoStatusListener listener) {
        videoStatusListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setCompleteListener(CompleteListener listener) {
        completeListener = listener;
    }

    public void setVideoSizeChangedListener(VideoSizeListener listener) {
        videoSizeListener = listener;
    }

    public ReferExpiredListener getReferExpiredListener() {
        return referExpiredListener;
    }

    public void setReferExpiredListener(ReferExpiredListener listener) {
        referExpiredListener = listener;
    }

    private AbsControlPanel currentPanel() {
        return currentVideoView == null ? null : currentVideoView.getControlPanel();
    }

    @Override
    public void onPrepared() {
        if (state == PlayerState.PREPARING) {
            setState(PlayerState.PREPARED);
        }
    }

    @Override
    public void onPlaying(boolean playing) {
        if (playing && state != PlayerState.PLAYING) {
            setState(PlayerState.PLAYING);
        }
    }

    @Override
    public void onBuffering(boolean buffering) {
        if (buffering && state == PlayerState.PLAYING) {
            setState(PlayerState.LOADING);
        } else if (!buffering && state == PlayerState.LOADING) {
            setState(PlayerState.PLAYING);
        }
    }

    @Override
    public void onCompletion() {
        setState(PlayerState.PLAYBACK_COMPLETED);
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    /**
     * A 403 with a ReferExpiredListener set means the signed referer ran out: the screen renews it
     * and plays again, and no error shows.
     */
    @Override
    public void onError(String message, int responseCode) {
        errorMsg = message;
        if (responseCode == 403 && referExpiredListener != null) {
            setState(PlayerState.IDLE);
            referExpiredListener.onReferExpired();
            return;
        }
        setState(PlayerState.ERROR);
        if (errorListener != null) {
            errorListener.onError();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(width, height);
        }
        AbsControlPanel panel = currentPanel();
        if (panel != null) {
            panel.setVideoSize(width, height);
        }
        if (currentVideoView != null) {
            currentVideoView.requestLayout();
        }
    }
}
