package listener;

import android.content.pm.ActivityInfo;

import com.selveno.bdplayer.view.VideoView;

import player.orientation.OrientationHelper;

/**
 * The usual answer to device tilt: turning to landscape opens the video full screen through its
 * panel, turning back to portrait leaves full screen.
 */
public class OrientationListener implements OrientationHelper.OrientationChangeListener {

    @Override
    public void onLandscape(VideoView videoView) {
        if (videoView.getControlPanel() != null) {
            videoView.getControlPanel().switchWindow(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onPortrait(VideoView videoView) {
        if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            videoView.exitFullScreen();
        }
    }

    @Override
    public void onReverseLandscape(VideoView videoView) {
        if (videoView.getControlPanel() != null) {
            videoView.getControlPanel().switchWindow(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }
}
