package com.selveno.bdarticles;

import static api.CircleServer.ok;
import static api.CircleServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.selveno.bdarticles.activity.ShortPlayPlayerActivity;
import com.selveno.bdarticles.activity.VideoPlayListActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdelements.activity.LinkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import api.CircleServer;
import navigation.AppNavigator;

/** Articles open in the screen of their kind; a bdy://article link is one of them. */
@RunWith(RobolectricTestRunner.class)
public class ArticleOpenerTest {
    private CircleServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Takes the next started intent off the queue, so each call in a row sees the intent of its
     * own article.
     */
    private Intent open(String json) {
        ArticleOpener.openArticle(new Gson().fromJson(json, Article.class), activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachKindOfArticleHasItsScreen() {
        Intent link = open("{\"type\":3,\"url\":\"https://example.org/a\",\"title\":\"外链\"}");
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://example.org/a", link.getStringExtra("url"));
        assertEquals("外链", link.getStringExtra("title"));

        // divcol is given, but only id and channelId are checked on the video intent.
        Intent video = open("{\"type\":9,\"clientContentId\":\"v1\",\"divcol\":\"d\",\"channelId\":4}");
        assertEquals(VideoPlayListActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v1", video.getStringExtra("id"));
        assertEquals(4, video.getIntExtra("channelId", 0));

        // A short video goes in as a one-element parcelable list under data, not as single extras.
        Intent shortVideo = open("{\"type\":12,\"clientContentId\":\"s1\",\"url\":\"https://example.org/s.mp4\",\"channelId\":4}");
        assertEquals(ShortPlayPlayerActivity.class.getName(), shortVideo.getComponent().getClassName());
        assertEquals("s1", ((Article) shortVideo.getParcelableArrayListExtra("data").get(0)).getClientContentId());
    }

    @Test
    public void anArticleLinkLoadsTheArticleThenOpensIt() throws Exception {
        server.answer("/cms/app/art/info", ok("{\"clientContentId\":\"n1\",\"divcol\":\"d2\",\"type\":1,\"title\":\"新闻\"}"));
        AppNavigator.openUrl("bdy://article?id=n1&divcol=d2", activity);
        ShadowActivity shadow = shadowOf(activity);
        // The article is loaded over the network first, so the test waits until an activity start
        // is queued. peek leaves that start in the queue for the get on the next line.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent page = shadow.getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), page.getComponent().getClassName());
        // The info reply has type 1, which leads to LinkActivity on a page URL holding the id and
        // divcol. Only the end of that URL is checked.
        assertTrue(page.getStringExtra("url").endsWith("/NRpaisss/NRdq.html?id=n1&divcol=d2"));
        // The link's id and divcol go into the info request's query unchanged.
        assertEquals("/cms/app/art/info?id=n1&divcol=d2", server.requests.get(0).getPath());
    }
}
