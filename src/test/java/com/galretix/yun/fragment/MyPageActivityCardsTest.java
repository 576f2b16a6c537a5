/*
 * Checks the My tab's activity section. A local server returns one page element of type 6 whose
 * config lists banner ids 61 and 62, and a banner list of two entries. MainActivity is opened
 * through a deep link to tab 5. The test waits until the fragment's list holds one card view with
 * two banners, then checks the first title, the section's visibility and the ids sent in the
 * banner request.
 */
package com.galretix.yun.fragment;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import api.CircleServer;
import com.galretix.yun.MainActivity;
import com.selveno.bdelements.view.cardbanner.BannerCardVideoView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The My tab's activity section: the server's element 6 becomes a card carousel of its banners. */
@RunWith(RobolectricTestRunner.class)
public class MyPageActivityCardsTest {

    @Test
    public void anActivityElementShowsItsBannersAsCards() throws Exception {
        // config is itself a JSON string inside the JSON, hence the double escaping; banner_ids
        // "61,62" drives the second request.
        CircleServer server = new CircleServer()
                .answer("/facade/app/elements/page", CircleServer.ok("[{\"elementid\":6,\"fixPosition\":1,\"config\":"
                        + "\"{\\\"width\\\":16,\\\"height\\\":9,\\\"banner_ids\\\":\\\"61,62\\\",\\\"region\\\":\\\"\\\",\\\"showTitle\\\":true}\"}]"))
                .answer("/facade/app/elements/banners", CircleServer.ok("[{\"title\":\"春季读书活动\",\"pic\":\"p1\",\"type\":0},"
                        + "{\"title\":\"摄影大赛征稿\",\"pic\":\"p2\",\"type\":0}]"));
        try {
            // The link's tab=5 opens MainActivity on the tab whose fragment is read as myFragment.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bdrm://main?tab=5"));
            link.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
            MyPageFragment my = (MyPageFragment) main.myFragment;
            // Both conditions are needed: the card view may be added before its banners arrive.
            CircleServer.waitFor(() -> my.activityList.getChildCount() == 1
                    && ((BannerCardVideoView) my.activityList.getChildAt(0)).bannerCount == 2);

            BannerCardVideoView cards = (BannerCardVideoView) my.activityList.getChildAt(0);
            assertEquals("春季读书活动", cards.banners.get(0).getTitle());
            assertEquals(View.VISIBLE, my.activityTitle.getVisibility());
            assertEquals(View.VISIBLE, my.activityList.getVisibility());
            // The comma in "61,62" is URL-encoded as %2C in the query.
            assertTrue(server.to("/facade/app/elements/banners").get(0).getPath().contains("ids=61%2C62"));
        } finally {
            server.shutdown();
        }
    }
}
