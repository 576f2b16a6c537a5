/*
 * Builds the cover grid through FragmentFactory with a config that lists two channel ids, each
 * with a cover. It checks that the config reaches the server and that a tap opens the right
 * channel. The server answers channelByTime with two channels, one of them without an icon, and
 * the grid is still expected to hold two cells.
 */
package com.selveno.bdarticles.fragment;

import static api.CircleServer.ok;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArticleListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.CircleServer;
import app.view.FragmentFactory;

/** The channel cover grid (page type 16): the configured channels' covers; a tap opens the channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelOrderFragmentTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
        ArticleSdkConfig.getInstance().init(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheChannelsAndOpensOne() throws Exception {
        server.answer("/cms/app/channel/channelByTime", ok("[{\"columnId\":3,\"columnName\":\"要闻\",\"icon\":\"c\"},{\"columnId\":8,\"columnName\":\"文旅\"}]"));
        ChannelOrderFragment fragment = (ChannelOrderFragment) FragmentFactory.createFragment(2, 16, "{\"channels\":[{\"channelId\":3,\"cover\":\"c\"},{\"channelId\":8,\"cover\":\"d\"}]}", 0);
        ArticleFragmentTest.Host host = ArticleFragmentTest.host(fragment);
        RecyclerView grid = fragment.getView().findViewById(R.id.channel_list);
        settle(() -> grid.getAdapter().getItemCount() == 2);
        // The configured channels are sent in the request body, not the query. The assertion
        // checks that the second entry's id and cover both went out, and it passes the body as the
        // failure message.
        String body = server.requests.get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"channelId\":8") && body.contains("\"cover\":\"d\""));

        // Cell 1 is channel 8, so the started intent's channelId is 8 and not the position 1.
        ArticleFragmentTest.row(grid, 1).itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(8, opened.getIntExtra("channelId", 0));
    }
}
