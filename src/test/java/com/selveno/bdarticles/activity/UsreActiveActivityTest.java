/*
 * Launches UsreActiveActivity on tab 2, then moves its ViewPager through every tab and waits until
 * each list endpoint has been called. The tabs fetch collections, read history, media
 * subscriptions, channel subscriptions and followed reporters, each from its own path. The test
 * checks only that each one was requested and the paging query of the collections list, not what
 * the tabs show.
 */
package com.selveno.bdarticles.activity;

import static api.CircleServer.ok;
import static api.CircleServer.page;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;
import com.selveno.bdarticles.fragment.ArticleFragmentTest;

/** The user's own records (MyPageFragment's activity entry): each tab loads its list. */
@RunWith(RobolectricTestRunner.class)
public class UsreActiveActivityTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void eachTabLoadsItsRecords() throws Exception {
        // The read history answer is an empty page, and the reporter list is a plain JSON array
        // rather than a page.
        server.answer("/cms/app/history/collects", page(ArticleFragmentTest.articles(2).split(",(?=\\{)")))
                .answer("/cms/app/history/readed", page())
                .answer("/background/api/media/getMySubscribe", page("{\"id\":\"m1\",\"name\":\"日报\",\"subscribe\":1}"))
                .answer("/cms/app/history/subscribes", page("{\"columnId\":3,\"columnName\":\"要闻\"}"))
                .answer("/cms/api/userFollowReporter/reporterList", ok("[{\"id\":\"r1\",\"name\":\"记者\"}]"));
        // The int is the tab to open, as the next assertion on getCurrentItem shows.
        UsreActiveActivity.launch(org.robolectric.RuntimeEnvironment.getApplication(), 2);
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UsreActiveActivity activity = Robolectric.buildActivity(UsreActiveActivity.class, intent).setup().get();
        assertEquals(2, activity.viewPager.getCurrentItem());
        // The subscription request is the load the test waits for on tab 2, the first tab shown.
        settle(() -> server.to("/background/api/media/getMySubscribe").size() == 1);
        // Visits each index in TITLES, jumping there without animation.
        for (int tab = 0; tab < UsreActiveActivity.TITLES.length; tab++) {
            activity.viewPager.setCurrentItem(tab, false);
            // The pager builds the tabs around the current one at its next layout.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // A tab whose view the pager rebuilds loads again.
        settle(() -> !server.to("/cms/app/history/collects").isEmpty() && !server.to("/cms/app/history/readed").isEmpty()
                && !server.to("/cms/app/history/subscribes").isEmpty() && !server.to("/cms/api/userFollowReporter/reporterList").isEmpty());
        // The collections list pages with page=1 and size=10.
        assertEquals("/cms/app/history/collects?page=1&size=10", server.to("/cms/app/history/collects").get(0).getPath());
    }
}
