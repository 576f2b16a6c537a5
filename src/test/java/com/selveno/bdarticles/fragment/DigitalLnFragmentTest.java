/*
 * Builds the digital page from a Bundle whose config string sets two channel ids, a list name, one
 * icon, a top count, banner ids, a picture and a floating ad. The parts that depend only on the
 * config are checked right after hosting: one icon view and a visible float. The parts that need
 * the server are awaited: the second channel list and the banner card. Last, the first list's more
 * button is tapped.
 */
package com.selveno.bdarticles.fragment;

import static api.CircleServer.ok;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.view.DigitalTopListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;
import app.view.FragmentFactory;

/** The digital page: its icons, banners and two channel lists, loaded when first shown; "more" opens a list's videos. */
@RunWith(RobolectricTestRunner.class)
public class DigitalLnFragmentTest {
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
    public void loadsItsListsWhenShownAndOpensMore() throws Exception {
        // Every elemarts request gets the same three articles, and the banners request gets a
        // single banner.
        server.answer("/cms/app/channel/elemarts", ok("[" + ArticleFragmentTest.articles(3) + "]"))
                .answer("/facade/app/elements/banners", ok("[{\"pic\":\"p\",\"title\":\"横幅\",\"link\":\"https://b\"}]"));
        Bundle args = new Bundle();
        args.putString(FragmentFactory.keyConfig, "{\"channel01_id\":\"5\",\"channel02_id\":\"6\",\"channel01_name\":\"快讯\","
                + "\"icons\":[{\"icon\":\"i\",\"name\":\"图标\",\"link\":\"https://x\"}],\"top_count\":\"5\",\"banners\":\"9\","
                + "\"pic\":{\"url\":\"p\",\"link\":\"https://pic\"},\"float_ad\":{\"icon\":\"f\",\"link\":\"https://f\",\"type\":0,\"show\":1}}");
        DigitalLnFragment fragment = DigitalLnFragment.newInstance(args);
        ArticleFragmentTest.Host host = ArticleFragmentTest.host(fragment);
        View root = fragment.getView();
        // The one icon entry in the config yields one child in the top list.
        assertEquals(1, ((DigitalTopListView) root.findViewById(R.id.digital_top_list)).getChildCount());
        // With show set to 1 in float_ad, the float view must already be visible before any answer
        // arrives.
        assertEquals(View.VISIBLE, root.findViewById(R.id.new_digital_float).getVisibility());

        RecyclerView list2 = root.findViewById(R.id.digital_list2);
        // The adapter may not be attached yet, so the check guards against null before counting.
        settle(() -> list2.getAdapter() != null && list2.getAdapter().getItemCount() == 3);
        settle(() -> root.findViewById(R.id.banner_card_view).getVisibility() == View.VISIBLE);
        // The number of elemarts requests is pinned at three once the list and the banner have
        // settled.
        assertEquals(3, server.to("/cms/app/channel/elemarts").size());
        // The banners value 9 from the config becomes the ids query of the banner request.
        assertEquals("/facade/app/elements/banners?ids=9", server.to("/facade/app/elements/banners").get(0).getPath());

        root.findViewById(R.id.list_more1).performClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(DigitalVideoActivity.class.getName(), more.getComponent().getClassName());
        // list_more1 belongs to channel01_id, so the video screen receives channelId 5.
        assertEquals(5, more.getIntExtra("channelId", 0));
    }
}
