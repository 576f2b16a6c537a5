/*
 * Builds the real ArticleSessionPlayerService and registers its binder with Robolectric, so that
 * AudioActivity's media controller can bind to it. AudioActivity.startWithList is given two videos
 * and start index 1. The test waits until the controller sees both items, then checks the title
 * shown, the service's article list and the current index.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.media3.session.MediaSessionService;

import com.selveno.bdarticles.service.ArticleSessionPlayerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The audio player hands its list to the audio session and shows the article playing. */
@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {
    /**
     * Kept as a field so tearDown can destroy the service this test creates.
     */
    private ServiceController<ArticleSessionPlayerService> service;

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void playsTheListFromTheChosenArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(ArticleSessionPlayerService.class).create();
        // Binding is faked: any bindService for this component gets the binder that onBind returns
        // for the media-session action.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ArticleSessionPlayerService.class),
                service.get().onBind(new Intent(MediaSessionService.SERVICE_INTERFACE).setClass(app, ArticleSessionPlayerService.class)));
        AudioActivity.startWithList(app, ShortPlayPlayerActivityTest.videos("a0", "a1"), 1, 5);
        AudioActivity activity = Robolectric.buildActivity(AudioActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The controller connects asynchronously and mediaController stays null until then, so the
        // test checks it before counting items.
        settle(() -> activity.mediaController != null && activity.mediaController.getMediaItemCount() == 2);
        assertEquals("a1", activity.titleTextView.getText().toString());
        assertEquals(2, ArticleSessionPlayerService.getInstance().getArticles().size());
        // Start index 1 becomes the current item, whose title a1 is the one shown above.
        assertEquals(1, activity.mediaController.getCurrentMediaItemIndex());
    }
}
