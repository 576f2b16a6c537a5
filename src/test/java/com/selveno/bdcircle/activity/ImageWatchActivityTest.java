/*
 * Uses CircleFragmentTest's host activity to call ImageWatchActivity.launch with two URLs and a
 * start index, then builds the activity from the intent that launch started. It checks that the
 * banner opens at that index and that tapping back finishes the activity.
 */
package com.selveno.bdcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selveno.bdcircle.R;
import com.selveno.newcircle.fragment.CircleFragmentTest;
import com.selveno.newcircle.view.SimpleImageBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The old SDK's picture viewer (no caller in the app), opened by its launch on the second URL; back closes. */
@RunWith(RobolectricTestRunner.class)
public class ImageWatchActivityTest {
    @Test
    public void showsTheUrlsFromThePositionAndCloses() {
        CircleFragmentTest.HostActivity host = Robolectric.buildActivity(CircleFragmentTest.HostActivity.class).setup().get();
        // Index 1 refers to the second of the two URLs, and the banner's current index must equal
        // it.
        ImageWatchActivity.launch(host, new ArrayList<>(Arrays.asList("https://pics/1.jpg", "https://pics/2.jpg")), 1);
        // launch starts the activity from the host, so the intent is read from the host's shadow.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ImageWatchActivity activity = Robolectric.buildActivity(ImageWatchActivity.class, intent).setup().get();

        SimpleImageBannerView banner = activity.findViewById(R.id.image_view_pager);
        assertEquals(1, banner.getCurrentIndex());
        activity.findViewById(R.id.back).performClick();
        // isFinishing turns true once finish has been called from the back view's click.
        assertTrue(activity.isFinishing());
    }
}
