package com.selveno.newcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import player.PlayerManager;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.fragment.CircleFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picked video of a new post, opened on its tile with its Uri: the player takes it; back closes. */
@RunWith(RobolectricTestRunner.class)
public class VideoWatchActivityTest {
    @Test
    public void playsThePickedVideoAndCloses() {
        CircleFragmentTest.HostActivity host = Robolectric.buildActivity(CircleFragmentTest.HostActivity.class).setup().get();
        Uri video = Uri.parse("content://videos/1");
        VideoWatchActivity.start(host, "", video);
        Intent intent = shadowOf(host).getNextStartedActivity();
        VideoWatchActivity activity = Robolectric.buildActivity(VideoWatchActivity.class, intent).setup().get();

        VideoView player = activity.findViewById(R.id.player);
        assertEquals(video, player.getDataSourceObject());
        assertEquals(player, PlayerManager.getInstance(VideoWatchActivity.class.getName()).getCurrentVideoView());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
