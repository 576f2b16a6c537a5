/*
 * Opens ShortVideoPlayerActivity with one video and the extras for a random, tag-filtered channel
 * list at page 2, and checks the next page it requests. The request body is JSON, and the test
 * reads it for the page number, the tag ids and the page size.
 */
package com.selveno.bdarticles.activity;

import static api.CircleServer.page;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;

import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdarticles.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.CircleServer;

/** The older video pager: a random list of a channel's tagged videos goes on with the next page. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPlayerActivityTest {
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
    public void aRandomListLoadsItsNextPageAtTheEnd() throws Exception {
        // Each page serves two videos; with the one from the intent, the pager reaches three.
        server.answer("/cms/app/channel/artlistNoElemRand", page("{\"clientContentId\":\"r1\",\"type\":12,\"url\":\"http://127.0.0.1:9/r1.mp4\"}",
                "{\"clientContentId\":\"r2\",\"type\":12,\"url\":\"http://127.0.0.1:9/r2.mp4\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoPlayerActivity.class)
                .putParcelableArrayListExtra("data", ShortPlayPlayerActivityTest.videos("s1"))
                .putExtra("channelid", 5).putExtra("random", true).putExtra("tagids", "4,7").putExtra("page", 2);
        ShortVideoPlayerActivity activity = Robolectric.buildActivity(ShortVideoPlayerActivity.class, intent).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // The server answers every page alike, so the pager, at its end again, may load page 4 too.
        settle(() -> pager.getAdapter().getItemCount() >= 3);
        // The first request made is the next-page load.
        String body = server.requests.get(0).getBody().readUtf8();
        // The request asks for page 3, splits "4,7" into a string array and asks for 10 videos per
        // page.
        assertTrue(body, body.contains("\"page\":3") && body.contains("\"tagids\":[\"4\",\"7\"]") && body.contains("\"size\":10"));
    }
}
