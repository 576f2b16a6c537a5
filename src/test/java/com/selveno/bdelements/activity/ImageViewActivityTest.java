package com.selveno.bdelements.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;

import api.CircleServer;
import navigation.AppNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image viewer opens on the tapped image of the set, shows it, follows swipes and closes on a tap. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {
    /** Three one-pixel pictures: red, green, blue. */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nG";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensOnTheTappedImageAndATapCloses() throws Exception {
        String[] images = {PNG + "P4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", PNG + "Ng+M8AAAICAQB7CYF4AAAAAElFTkSuQmCC",
                PNG + "NgYPgPAAEDAQAIicLsAAAAAElFTkSuQmCC"};
        AppNavigator.openImages(app, images[1], images);
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(1, activity.viewPager.getCurrentItem());
        // The current page is added first, then its neighbours; each shows its decoded picture.
        assertEquals(3, activity.viewPager.getChildCount());
        ImageView shown = (ImageView) activity.viewPager.getChildAt(0);
        CircleServer.waitFor(() -> shown.getDrawable() != null);

        activity.viewPager.setCurrentItem(2);
        assertEquals(images[2], activity.currentUrl);
        shown.performClick();
        assertTrue(activity.isFinishing());
    }
}
