/*
 * Starts the audio session service under Robolectric, binds a media3 MediaController to it and
 * hands it three articles starting at index 1. It then checks the controller's view and the
 * service's own state. The test class registers itself on the default EventBus to collect each
 * TypedIdItem the service posts. tearDown unregisters it and destroys the service. connect is
 * public and static so other tests can reuse the same binding steps.
 */
package com.selveno.bdarticles.service;

import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.media3.session.MediaController;
import androidx.media3.session.MediaSessionService;

import com.google.common.util.concurrent.ListenableFuture;
import com.selveno.bdarticles.activity.ShortPlayPlayerActivityTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import model.TypedIdItem;
import navigation.AppNavigator;

/** The audio session: a controller hands it articles, which it plays as media items and announces. */
@RunWith(RobolectricTestRunner.class)
public class ArticleSessionPlayerServiceTest {
    /**
     * Holds each announced item in posting order, so the last entry is the newest announcement.
     */
    private final List<TypedIdItem> announced = new ArrayList<>();
    private ServiceController<ArticleSessionPlayerService> service;

    @Subscribe
    public void onPlaying(TypedIdItem item) {
        announced.add(item);
    }

    /** Starts the service and connects a controller to it, as the audio screen does. */
    public static MediaController connect(ServiceController<ArticleSessionPlayerService> service) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(MediaSessionService.SERVICE_INTERFACE).setClass(app, ArticleSessionPlayerService.class);
        // Robolectric does not bind real services, so the shadow application is told which binder,
        // the one from onBind, to hand out for this component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ArticleSessionPlayerService.class),
                service.get().onBind(bind));
        // buildAsync returns a future. settle polls until it is done, so get returns without
        // blocking.
        ListenableFuture<MediaController> future = new MediaController.Builder(app,
                ArticleSessionPlayerService.createSessionToken(app)).buildAsync();
        settle(future::isDone);
        return future.get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void playsTheArticlesAndAnnouncesTheOneNowPlaying() throws Exception {
        // Registering before playback starts ensures that no announcement is posted while nobody
        // is listening.
        EventBus.getDefault().register(this);
        service = Robolectric.buildService(ArticleSessionPlayerService.class).create();
        MediaController controller = connect(service);
        // Start index 1 makes a1, the middle of a0 to a2, the first article played.
        ArticleSessionPlayerService.playArticles(controller, ShortPlayPlayerActivityTest.videos("a0", "a1", "a2"), 1, false);
        settle(() -> controller.getMediaItemCount() == 3 && !announced.isEmpty());
        // The media id is the article id with a -1 suffix, so a1 becomes a1-1.
        assertEquals("a1-1", controller.getCurrentMediaItem().mediaId);
        assertEquals("a1", announced.get(announced.size() - 1).getId());
        // The service singleton reports the same index 1 and keeps all three articles.
        assertEquals(1, ArticleSessionPlayerService.getInstance().getPosition());
        assertEquals("a1", ArticleSessionPlayerService.getInstance().getPlayingArticle().getClientContentId());
        assertEquals(3, ArticleSessionPlayerService.getInstance().getArticles().size());
    }
}
