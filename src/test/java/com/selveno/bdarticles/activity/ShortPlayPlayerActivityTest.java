/*
 * Checks ShortPlayPlayerActivity in two ways. Started with two videos, it asks the channel's rolls
 * for videos newer than its first one and puts them in front, which moves the current page forward
 * by one. Opened through ArticleOpener with a video that lacks its url, it first waits for the
 * article info. A back press before that answer arrives must still close it, so main-thread
 * delivery is held off with a TestScheduler that is never advanced.
 */
package com.selveno.bdarticles.activity;

import static api.CircleServer.ok;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.selveno.bdarticles.ArticleOpener;
import com.selveno.bdbase.entity.Article;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import api.CircleServer;
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

/** The vertical video pager: it plays the given video and takes in the channel's newer ones in front. */
@RunWith(RobolectricTestRunner.class)
public class ShortPlayPlayerActivityTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds type 12 videos whose ordertime counts down from 900, so s1 gets 900, s2 gets 899, and
     * the first video is the newest.
     */
    public static ArrayList<Article> videos(String... ids) {
        ArrayList<Article> list = new ArrayList<>();
        long time = 900;
        for (String id : ids) {
            list.add(new Gson().fromJson("{\"clientContentId\":\"" + id + "\",\"type\":12,\"ordertime\":" + (time--)
                    + ",\"url\":\"http://127.0.0.1:9/" + id + ".mp4\",\"title\":\"" + id + "\"}", Article.class));
        }
        return list;
    }

    @Test
    public void playsTheVideoAndPutsNewerOnesInFront() throws Exception {
        // The roll's ordertime of 950 is above s1's 900, so it counts as newer than the list.
        server.answer("/cms/app/channel/rolls", ok("[{\"clientContentId\":\"new\",\"type\":12,\"ordertime\":950,\"url\":\"http://127.0.0.1:9/n.mp4\"}]"));
        // Position 0 and channel 5 go to the activity, and the application's shadow records the
        // intent that start sends.
        ShortPlayPlayerActivity.start(RuntimeEnvironment.getApplication(), videos("s1", "s2"), 0, 5);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShortPlayPlayerActivity activity = Robolectric.buildActivity(ShortPlayPlayerActivity.class, intent).setup().get();
        androidx.viewpager2.widget.ViewPager2 pager = activity.findViewById(com.selveno.bdarticles.R.id.view_pager);
        settle(() -> pager.getAdapter().getItemCount() == 3);
        // The rolls request uses the first video's ordertime, 900, together with the channel id.
        assertTrue(server.requests.get(0).getPath(), server.requests.get(0).getPath().contains("ordertime=900&channelid=5"));
        // The newer video takes page 0, so s1, which started at 0, is now at 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void backBeforeTheArticleArrivesClosesTheScreen() throws Exception {
        server.answer("/cms/app/art/info", ok("{\"clientContentId\":\"s1\",\"type\":12,\"url\":\"http://127.0.0.1:9/s1.mp4\"}"));
        // A short video tapped in a list comes without its url, so the screen fetches it by id first.
        ArticleOpener.openArticle(new Gson().fromJson("{\"clientContentId\":\"s1\",\"divcol\":\"2025\",\"type\":12}", Article.class),
                RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The answer is held back, as on a slow network, until the user has pressed back.
        RxAndroidPlugins.setMainThreadSchedulerHandler(main -> new TestScheduler());
        try {
            ShortPlayPlayerActivity activity = Robolectric.buildActivity(ShortPlayPlayerActivity.class, intent).setup().get();
            androidx.viewpager2.widget.ViewPager2 pager = activity.findViewById(com.selveno.bdarticles.R.id.view_pager);
            // With no answer delivered, the pager has no adapter yet.
            assertNull("the article is not yet handled", pager.getAdapter());
            activity.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(activity.isFinishing());
        } finally {
            // Restores the normal main scheduler whether or not the asserts pass, so later tests
            // still get their callbacks.
            RxAndroidPlugins.reset();
        }
    }
}
