/*
 * Runs ArticleSdkConfig.init on the application before each test; after that, FragmentFactory and
 * ElementViewBuilder are expected to return the article module's classes. The first test maps page
 * types to fragment classes. The second builds an element view from a Gson-parsed Element whose
 * config is itself a JSON string, attaches it to a page and waits until the local server's four
 * articles have filled it. It then taps the second article and checks the screen opened.
 */
package com.selveno.bdarticles;

import static api.CircleServer.ok;
import static api.CircleServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selveno.bdarticles.fragment.ArticleFragment;
import com.selveno.bdarticles.fragment.AudioFragment;
import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdarticles.view.SquareCommendView;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdelements.activity.LinkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.CircleServer;
import app.view.ElementViewBuilder;
import app.view.FragmentFactory;

/** What MyApplication's ArticleSdkConfig.init joins: the article page types and the 2×2 grid element. */
@RunWith(RobolectricTestRunner.class)
public class ArticleSdkConfigTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
        // The factories' answers below depend on this registration; without it the article classes
        // would not be returned.
        ArticleSdkConfig.getInstance().init(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void pageTypesBuildTheArticlePages() {
        // The second argument picks the page kind: 1, 10, 15 and 23 give the article, video, city
        // and audio fragments. 9 is none of them and falls back to BlankFragment.
        assertTrue(FragmentFactory.createFragment(3, 1, "{\"ids\":9}", 0) instanceof ArticleFragment);
        assertTrue(FragmentFactory.createFragment(3, 10, "{\"ids\":9}", 0) instanceof VideoFragment);
        assertTrue(FragmentFactory.createFragment(3, 15, "{}", 0) instanceof CityFragment);
        assertTrue(FragmentFactory.createFragment(3, 23, "{\"id\":9}", 0) instanceof AudioFragment);
        assertTrue(FragmentFactory.createFragment(3, 9, "{}", 0) instanceof BlankFragment);
    }

    @Test
    public void aGridElementShowsFourArticlesOfItsChannelAndOpensOne() throws Exception {
        // Four articles in one array, one for each grid cell; each one comes from article() with
        // divcol d and type 1.
        server.answer("/cms/app/channel/elemarts", ok("[" + article("a1", "一") + "," + article("a2", "二") + ","
                + article("a3", "三") + "," + article("a4", "四") + "]"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // config is a JSON string nested inside the JSON, hence the double escaping. It sets
        // channel 5, a title and showTitle.
        Element element = new Gson().fromJson("{\"elementid\":8,\"config\":\"{\\\"channelId\\\":5,\\\"title\\\":\\\"推荐\\\",\\\"showTitle\\\":true}\"}", Element.class);
        LinearLayout page = new LinearLayout(activity);
        activity.setContentView(page);
        View view = new ElementViewBuilder().createElement(element, activity, page);
        assertTrue(view instanceof SquareCommendView);
        page.addView(view);
        // Loading is asynchronous; the test takes non-empty text in title4 as the sign that the
        // articles have been bound.
        waitFor(() -> ((TextView) view.findViewById(R.id.title4)).getText().length() > 0);
        // The channelId from the element's config must travel in the request body.
        assertTrue(server.to("/cms/app/channel/elemarts").get(0).getBody().readUtf8().contains("\"channelId\":5"));

        // Tapping the second cell opens a2. With type 1 it leads to LinkActivity on a page URL
        // holding a2 and divcol d, the same form seen in ArticleOpenerTest.
        view.findViewById(R.id.art2).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").endsWith("/NRpaisss/NRdq.html?id=a2&divcol=d"));
    }

    /**
     * Builds the JSON for one type-1 article with divcol d. The id and title are inserted
     * unescaped, so they must not contain quotes or backslashes.
     */
    static String article(String id, String title) {
        return "{\"clientContentId\":\"" + id + "\",\"divcol\":\"d\",\"title\":\"" + title + "\",\"type\":1}";
    }
}
