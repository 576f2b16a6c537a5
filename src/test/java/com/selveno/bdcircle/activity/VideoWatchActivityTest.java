/*
 * Launches VideoWatchActivity with a file path from CircleFragmentTest's host and checks that its
 * VideoView receives the path and is registered as the current view of the PlayerManager instance
 * keyed by the activity's class name. The second test drives the lifecycle through an
 * ActivityController. It expects the manager's state to follow pause and resume, and its player
 * and view to be null after destroy.
 */
package com.selveno.bdcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import player.PlayerManager;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdcircle.R;
import com.selveno.newcircle.fragment.CircleFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The old SDK's video player (no caller in the app), opened by its launch with a path: the player takes it; back closes. */
@RunWith(RobolectricTestRunner.class)
public class VideoWatchActivityTest {
    @Test
    public void playsThePathAndCloses() {
        CircleFragmentTest.HostActivity host = Robolectric.buildActivity(CircleFragmentTest.HostActivity.class).setup().get();
        // The path need not exist: only what the view receives as its data source is compared.
        String video = "/sdcard/DCIM/v1.mp4";
        VideoWatchActivity.launch(host, video);
        Intent intent = shadowOf(host).getNextStartedActivity();
        VideoWatchActivity activity = Robolectric.buildActivity(VideoWatchActivity.class, intent).setup().get();

        VideoView player = activity.findViewById(R.id.player);
        assertEquals(video, player.getDataSourceObject());
        // The manager is looked up by the activity's class name, and the activity's view must be
        // its current one.
        assertEquals(player, PlayerManager.getInstance(VideoWatchActivity.class.getName()).getCurrentVideoView());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingThePlayerPausesItAndClosingReleasesIt() {
        CircleFragmentTest.HostActivity host = Robolectric.buildActivity(CircleFragmentTest.HostActivity.class).setup().get();
        VideoWatchActivity.launch(host, "/sdcard/DCIM/v1.mp4");
        // The controller is kept so that the test can move the activity through pause, resume,
        // stop and destroy itself.
        ActivityController<VideoWatchActivity> controller = Robolectric.buildActivity(VideoWatchActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        PlayerManager manager = PlayerManager.getInstance(VideoWatchActivity.class.getName());
        // Pausing the activity must pause the player, and resuming it must return it to PLAYING.
        controller.pause();
        assertEquals(PlayerManager.PlayerState.PAUSED, manager.getPlayerState());
        controller.resume();
        assertEquals(PlayerManager.PlayerState.PLAYING, manager.getPlayerState());

        controller.get().findViewById(R.id.back).performClick();
        // Robolectric does not advance the lifecycle on finish, so the test runs pause, stop and
        // destroy itself. Only after destroy are the player and the view cleared from the manager.
        controller.pause().stop().destroy();
        assertNull(manager.getMediaPlayer());
        assertNull(manager.getCurrentVideoView());
    }
}
