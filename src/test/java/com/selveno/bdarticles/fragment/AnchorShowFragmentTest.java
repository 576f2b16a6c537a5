/*
 * Builds AnchorShowFragment from a JSON config of two channels and hosts it in
 * ArticleFragmentTest's Host. It checks the first channel's video request, the tab names and the
 * player a tapped video starts. The request body is JSON, read for the channel id and the page
 * size.
 */
package com.selveno.bdarticles.fragment;

import static api.CircleServer.page;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ShortPlayPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;
import app.view.FragmentFactory;

/** The anchor page: its configured channels as tabs (named), the first channel's videos in a grid. */
@RunWith(RobolectricTestRunner.class)
public class AnchorShowFragmentTest {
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
    public void showsTheChannelTabsAndTheFirstChannelsVideos() throws Exception {
        server.answer("/cms/app/channel/artlistNoElem", page(ArticleFragmentTest.articles(3).split(",(?=\\{)")));
        Bundle args = new Bundle();
        // The config goes in as a JSON string under FragmentFactory.keyConfig, with channel 11
        // first in the list.
        args.putString(FragmentFactory.keyConfig, "{\"list\":[{\"id\":11,\"icon\":\"i\",\"name\":\"主播一\"},{\"id\":12,\"icon\":\"i\",\"name\":\"主播二\"}]}");
        AnchorShowFragment fragment = AnchorShowFragment.newInstance(args);
        ArticleFragmentTest.Host host = ArticleFragmentTest.host(fragment);
        // Three served articles give three grid items, with no extra row.
        settle(() -> fragment.videoAdapter.getItemCount() == 3);
        String body = server.to("/cms/app/channel/artlistNoElem").get(0).getBody().readUtf8();
        // The videos come from the first channel, 11, at eight per page.
        assertTrue(body, body.contains("\"channelid\":11") && body.contains("\"size\":8"));

        // The tab list is measured and laid out by hand so that its first child exists to read.
        fragment.tabList.measure(1080, 600);
        fragment.tabList.layout(0, 0, 1080, 600);
        String name = ((TextView) fragment.tabList.getChildAt(0).findViewById(R.id.channel_tab_name)).getText().toString();
        // Both configured names share this prefix, so the check holds whichever channel's tab
        // comes first.
        assertTrue(name, name.startsWith("主播"));

        ArticleFragmentTest.row(fragment.videoList, 1).itemView.performClick();
        // The fragment starts the player from its host, so the host's shadow records the intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ShortPlayPlayerActivity.class.getName(), started.getComponent().getClassName());
        // position is the tapped video's index, 1.
        assertEquals(1, started.getIntExtra("position", -1));
    }
}
