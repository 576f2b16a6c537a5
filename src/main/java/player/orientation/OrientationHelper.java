package player.orientation;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.selveno.bdplayer.view.VideoView;

import player.PlayerManager;
import app.player.WindowUtils;

/**
 * Turns device tilt into orientation callbacks for the video view that PlayerManager currently
 * holds for one player id. start creates a sensor listener; each reading is checked against the
 * system auto-rotate setting, mapped to portrait, landscape or reverse landscape, and throttled to
 * one switch per second. The enter methods compare the result with the tracked state and the
 * video's window type, then either just record the new state or notify the
 * OrientationChangeListener. stop disables the sensor.
 */
public class OrientationHelper {
    /**
     * Used on every transition to look up the current VideoView; a null view makes the transition
     * a no-op.
     */
    public final String playerId;
    public OrientationEventListener orientationListener;
    public OrientationChangeListener listener;

    /**
     * Holds an ActivityInfo orientation constant. start overwrites the portrait default with the
     * window's requested orientation.
     */
    public int state = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public long lastSwitchTime = 0L;
    /**
     * Refreshed on each sensor reading. If the lookup throws, the previous value is kept, and its
     * initial 0 makes readings be ignored.
     */
    public int accelerometerRotation;

    public OrientationHelper(String playerId) {
        this.playerId = playerId;
    }

    /**
     * If the state is portrait and the video is already fullscreen, the state is recorded without
     * a callback. Otherwise onLandscape fires only for a non-fullscreen video.
     */
    public final void enterLandscape() {
        VideoView videoView = PlayerManager.getInstance(playerId).getCurrentVideoView();
        if (videoView == null || state == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) return;
        if (state == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            state = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            return;
        }
        state = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (videoView.getWindowType() != VideoView.WindowType.FULLSCREEN && listener != null) {
            listener.onLandscape(videoView);
        }
    }

    /**
     * Only the plain or reverse landscape constants take the silent path. Landscape set by
     * enterLandscape is SENSOR_LANDSCAPE, so returning to portrait from it always calls
     * onPortrait, fullscreen or not.
     */
    public final void enterPortrait() {
        VideoView videoView = PlayerManager.getInstance(playerId).getCurrentVideoView();
        if (videoView == null || state == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) return;
        if ((state == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || state == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                && videoView.getWindowType() != VideoView.WindowType.FULLSCREEN) {
            state = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            return;
        }
        state = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (listener != null) {
            listener.onPortrait(videoView);
        }
    }

    /**
     * This also records SENSOR_LANDSCAPE, so turning directly from one landscape side to the other
     * hits the early return and gives no callback.
     */
    public final void enterReverseLandscape() {
        VideoView videoView = PlayerManager.getInstance(playerId).getCurrentVideoView();
        if (videoView == null || state == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) return;
        if (state == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            state = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            return;
        }
        state = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (videoView.getWindowType() != VideoView.WindowType.FULLSCREEN && listener != null) {
            listener.onReverseLandscape(videoView);
        }
    }

    /**
     * A second call does nothing, since the listener reference is cleared.
     */
    public void stop() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    public void start(final Context context, OrientationChangeListener listener) {
        this.listener = listener;

        orientationListener = new OrientationEventListener(context,
                5) {
            @Override
            public void onOrientationChanged(int orientation) {
                try {
                    accelerometerRotation = Settings.System.getInt(context.getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                // Auto-rotate disabled in system settings: ignore sensor changes
                if (accelerometerRotation == 0) return;

                // For example, a reading of 10 or 320 means portrait, 270 means landscape, 80
                // means reverse landscape, and 45 or 180 means nothing. ORIENTATION_UNKNOWN (-1),
                // reported when the device lies flat, also means nothing.
                // lastSwitchTime is reset even when the enter method returns early.
                if ((orientation >= 300 || (orientation >= 0 && orientation <= 30)) && System.currentTimeMillis() - lastSwitchTime > 1000) {
                    enterPortrait();
                    lastSwitchTime = System.currentTimeMillis();
                } else if (orientation >= 260 && orientation <= 280 && System.currentTimeMillis() - lastSwitchTime > 1000) {
                    enterLandscape();
                    lastSwitchTime = System.currentTimeMillis();
                } else if (orientation >= 70 && orientation <= 90 && System.currentTimeMillis() - lastSwitchTime > 1000) {
                    enterReverseLandscape();
                    lastSwitchTime = System.currentTimeMillis();
                }
            }
        };

        // The state is seeded before the sensor is enabled, so the first reading is compared with
        // the real current orientation.
        this.state = WindowUtils.getRequestedOrientation(context);
        orientationListener.enable();
    }

    public void setOnOrientationChangeListener(OrientationChangeListener listener) {
        this.listener = listener;
    }

    /**
     * onPortrait can fire for a fullscreen video; the two landscape callbacks fire only for
     * non-fullscreen videos.
     */
    public interface OrientationChangeListener {
        void onLandscape(VideoView videoView);

        void onPortrait(VideoView videoView);

        void onReverseLandscape(VideoView videoView);
    }
}
