/*
 * Opens MediaPageActivity with a parsed Media and a list position, and checks that it requests
 * both the article list and the video list for that source. It then subscribes through the button
 * and checks the result it hands back on finish. LoginManager's singleton is reset around the
 * test, so the logged-in state set here does not reach other tests.
 */
package com.selveno.bdarticles.activity;

import static api.CircleServer.ok;
import static api.CircleServer.page;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.fragment.ArticleFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.CircleServer;
import app.session.LoginManager;

/** A media source's page: its articles and videos, and a subscription reported back on closing. */
@RunWith(RobolectricTestRunner.class)
public class MediaPageActivityTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
        // Clearing the static instance makes getInstance build a new manager, which is then marked
        // logged in.
        LoginManager.instance = null;
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).setLogin(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        LoginManager.instance = null;
    }

    @Test
    public void listsArticlesAndVideosAndReportsASubscription() throws Exception {
        // The regex splits only at commas followed by '{', so articles(2) becomes two record
        // strings for page. Commas inside a record are followed by a quote, so they stay.
        server.answer("/cms/app/media/artlist", page(ArticleFragmentTest.articles(2).split(",(?=\\{)")))
                .answer("/background/api/media/subscribe", ok("null"));
        // subscribe starts at 0, so the later click turns the source into a subscribed one.
        Media media = new Gson().fromJson("{\"id\":\"m1\",\"name\":\"日报\",\"subscribe\":0}", Media.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPageActivity.class)
                .putExtra("data", media).putExtra("position", 3);
        MediaPageActivity activity = Robolectric.buildActivity(MediaPageActivity.class, intent).setup().get();
        // Both list loads run asynchronously, so the settle waits for the two requests, type 1 and
        // type 2, in whatever order they arrive.
        settle(() -> server.to("/cms/app/media/artlist").size() == 2);
        assertTrue(server.to("/cms/app/media/artlist").stream().anyMatch(r -> r.getPath().contains("mediaId=m1&type=1&page=1")));
        assertTrue(server.to("/cms/app/media/artlist").stream().anyMatch(r -> r.getPath().contains("mediaId=m1&type=2&page=1")));

        activity.subscribeButton.performClick();
        // The button text changes only after the subscribe answer is handled, so the test waits
        // for the subscribed label.
        settle(() -> "已订阅".contentEquals(activity.subscribeButton.getText()));
        assertEquals("/background/api/media/subscribe?mediaId=m1", server.to("/background/api/media/subscribe").get(0).getPath());
        activity.finish();
        // On finish the result code is 200, and the result intent echoes the given position 3 and
        // sets scribe to 1 for the new subscription.
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("scribe", -1));
    }
}
