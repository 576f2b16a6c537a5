/*
 * Puts a VideoView named "row" with a ControlPanelList into a bare activity and drives the panel's
 * click handler directly. The test checks the starting visibilities, that full screen goes to the
 * screen interface without changing the view's window type, that the volume button flips the named
 * PlayerManager's mute, and that with the mobile warning on, play shows the alert and leaves the
 * player idle.
 */
package com.selveno.bdplayer.pannel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.selveno.bdplayer.view.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import player.PlayConfig;
import player.PlayerManager;

/** The overlay of a list row's VideoView: full screen goes to the list's host, sound, play off Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class ControlPanelListTest {
    /**
     * Kept in a field so tearDown can release the named player together with this activity.
     */
    private Activity activity;

    @After
    public void tearDown() {
        // PlayerManager instances are looked up by name, so "row" is released to keep its state
        // from reaching later tests.
        PlayerManager.release("row", activity);
    }

    @Test
    public void aRowShowsItsCoverHandsFullScreenToItsHostAndWarnsOffWifi() {
        // A static flag; set so that pressing play hits the warning instead of starting playback.
        PlayConfig.warnMobileNetwork = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoView videoView = new VideoView(activity);
        activity.setContentView(videoView);
        videoView.setName("row");
        videoView.setUp("https://app.example/v.mp4");
        ControlPanelList panel = new ControlPanelList(activity, "row");
        List<String> heard = new ArrayList<>();
        panel.setScreenInterface(() -> heard.add("switch"));
        videoView.setControlPanel(panel);

        assertEquals(View.VISIBLE, panel.coverImage.getVisibility());
        assertEquals(View.INVISIBLE, panel.bottomLayout.getVisibility());

        panel.onClick(panel.fullScreenButton);
        assertEquals(List.of("switch"), heard);
        assertEquals(VideoView.WindowType.NORMAL, videoView.getWindowType());

        // The current mute is read rather than assumed; after one click it is inverted and the
        // button's selected state equals the old value.
        boolean muted = PlayerManager.getInstance("row").isMute();
        panel.onClick(panel.volumeButton);
        assertEquals(!muted, PlayerManager.getInstance("row").isMute());
        assertEquals(muted, panel.volumeButton.isSelected());

        panel.onClick(panel.centerPlayButton);
        // Runs the main looper's posted work before the alert is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.alertLayout.getVisibility());
        assertEquals("当前为非WiFi环境", panel.alertText.getText().toString());
        assertEquals(PlayerManager.PlayerState.IDLE, PlayerManager.getInstance("row").getPlayerState());
    }
}
