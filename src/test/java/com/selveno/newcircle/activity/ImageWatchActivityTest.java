/*
 * Starts ImageWatchActivity through its launch method from a host activity, with an empty URL
 * list, two picked Uris and index 1. It builds the activity from the recorded Intent and checks
 * that the banner opens at that index and that the back view finishes the screen.
 */
package com.selveno.newcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.selveno.newcircle.R;
import com.selveno.newcircle.fragment.CircleFragmentTest;
import com.selveno.newcircle.view.SimpleImageBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The picked pictures of a new post, opened on a tile with no URLs and the picked Uris; back closes. */
@RunWith(RobolectricTestRunner.class)
public class ImageWatchActivityTest {
    @Test
    public void showsThePickedPictureAndCloses() {
        CircleFragmentTest.HostActivity host = Robolectric.buildActivity(CircleFragmentTest.HostActivity.class).setup().get();
        // With no URLs, only the Uris are there to show, and index 1 names the second one.
        ImageWatchActivity.launch(host, new ArrayList<>(),
                new ArrayList<>(Arrays.asList(Uri.parse("content://pics/1"), Uri.parse("content://pics/2"))), 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ImageWatchActivity activity = Robolectric.buildActivity(ImageWatchActivity.class, intent).setup().get();

        SimpleImageBannerView banner = activity.findViewById(R.id.image_view_pager_view);
        // The starting index passes through the Intent to the banner.
        assertEquals(1, banner.getCurrentIndex());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
