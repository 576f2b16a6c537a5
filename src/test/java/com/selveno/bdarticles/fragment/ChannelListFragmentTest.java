/*
 * Drives a channel list fragment that FragmentFactory builds from a config naming two channel ids,
 * against a local CircleServer that answers the by-ids lookup. The test waits for both rows and
 * checks that the ids went out as one query value. It then runs three interactions in a set order:
 * a subscribe tap while signed out, an ActiveRecord event posted on the default EventBus, and a
 * tap on a row. Login state lives in the LoginManager singleton, which setUp and tearDown reset so
 * no earlier test's login carries over.
 */
package com.selveno.bdarticles.fragment;

import static api.CircleServer.ok;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArticleListActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.CircleServer;
import app.entity.ActiveRecord;
import app.session.LoginManager;
import app.view.FragmentFactory;

/** Channels by id (page type 21): subscribing needs a login, a subscription shows, a tap opens the channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListFragmentTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
        ArticleSdkConfig.getInstance().init(null, RuntimeEnvironment.getApplication());
        // Nulling the singleton before getInstance forces a new manager, so the signed-out state
        // is set on a new instance and not on one left by an earlier test.
        LoginManager.instance = null;
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).setLogin(false);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        LoginManager.instance = null;
    }

    @Test
    public void listsTheChannelsAndFollowsTheirSubscription() throws Exception {
        server.answer("/cms/app/channel/getByIds", ok("[{\"columnId\":3,\"columnName\":\"要闻\"},{\"columnId\":4,\"columnName\":\"体育\"}]"));
        ChannelListFragment fragment = (ChannelListFragment) FragmentFactory.createFragment(3, 21, "{\"ids\":\"3,4\"}", 0);
        ArticleFragmentTest.Host host = ArticleFragmentTest.host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.channel_list);
        settle(() -> list.getAdapter().getItemCount() == 2);
        // The comma between 3 and 4 is encoded as %2C, so both ids travel as a single ids value.
        assertEquals("/cms/app/channel/getByIds?ids=3%2C4", server.requests.get(0).getPath());

        TextView subscribe = ArticleFragmentTest.row(list, 1).itemView.findViewById(R.id.channel_subscribe);
        // While signed out, the tap is expected to start the login screen rather than subscribe.
        subscribe.performClick();
        assertEquals("com.selveno.bdprofile.activity.LoginActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The event carries channel id 4 and true, and row 1 is channel 4, so that row's label
        // must change without any tap.
        EventBus.getDefault().post(new ActiveRecord(4, true));
        // The holder is looked up again because the row may have been rebound after the event.
        subscribe = ArticleFragmentTest.row(list, 1).itemView.findViewById(R.id.channel_subscribe);
        assertEquals("已订阅", subscribe.getText().toString());

        // Row 0 holds channel 3, so the intent it starts must carry channelId 3.
        ArticleFragmentTest.row(list, 0).itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("channelId", 0));
    }
}
