/*
 * Checks the invite records screen: one answer gives the points earned, the total number invited
 * and a page of two users. After the first load the test calls onRefresh directly and waits for a
 * second request, which again asks for page 1. The adapter still holds two rows afterwards, so the
 * refresh replaces the list instead of appending to it.
 */
package com.selveno.bdintegral.activity;

import static org.junit.Assert.*;

import android.app.Application;

import api.CircleServer;
import app.session.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The invite records: how many were invited, the points earned, and the invited users; a pull reloads page 1. */
@RunWith(RobolectricTestRunner.class)
public class InviteRecordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        // The total of 6 differs from the two records served, so the count shown must come from
        // total, not from the length of the list.
        server = new CircleServer().answer("/operatingtools/api/invitefriends/apprecords", CircleServer.ok(
                "{\"integral\":30,\"page\":{\"records\":[{\"name\":\"甲\"},{\"name\":\"乙\"}],\"total\":6}}"));
        LoginManager.instance = null;
        LoginManager.getInstance(app).setLogin(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        LoginManager.instance = null;
    }

    @Test
    public void theTotalsAndTheRecordsShowAndAPullReplacesThem() throws Exception {
        InviteRecordActivity activity = Robolectric.buildActivity(InviteRecordActivity.class).setup().get();
        CircleServer.waitFor(() -> activity.adapter.getItemCount() == 2);
        assertEquals("30", activity.integralText.getText().toString());
        assertEquals("6", activity.inviteCountText.getText().toString());
        activity.onRefresh(activity.refreshLayout);
        // Waiting for loading to turn false as well makes sure the refreshed page has been applied
        // before the rows are counted.
        CircleServer.waitFor(() -> server.to("/operatingtools/api/invitefriends/apprecords").size() == 2 && !activity.loading);
        // Two rows after the reload, not four.
        assertEquals(2, activity.adapter.getItemCount());
        assertTrue(server.to("/operatingtools/api/invitefriends/apprecords").get(1).getPath().contains("page=1"));
    }
}
