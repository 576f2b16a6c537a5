/*
 * Starts ArtPlayerFullActivity with a video url, a list position and a play time, then finishes it
 * at once. The result handed back must be RESULT_OK with the same url, the same position and a
 * playtime extra.
 */
package com.selveno.bdarticles.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list's video in full screen gives the list back the video and where it is in the list. */
@RunWith(RobolectricTestRunner.class)
public class ArtPlayerFullActivityTest {

    @Test
    public void closingReturnsTheVideoAndItsRow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtPlayerFullActivity.class)
                .putExtra("url", "http://127.0.0.1:9/v.mp4").putExtra("TAG", "list-player")
                .putExtra("position", 4).putExtra("playtime", 0L);
        // The activity is finished right after setup, so the test never depends on anything being
        // played.
        ArtPlayerFullActivity activity = Robolectric.buildActivity(ArtPlayerFullActivity.class, intent).setup().get();
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("http://127.0.0.1:9/v.mp4", result.getStringExtra("url"));
        // -1 is only the fallback, so reading 4 shows the position came back unchanged.
        assertEquals(4, result.getIntExtra("position", -1));
        // playtime is checked for presence only, not for its value.
        assertTrue(result.hasExtra("playtime"));
    }
}
