/*
 * Checks the single points log screen: its first request asks for page 1 with a size of 20, and a
 * page of two rows, shorter than that size, marks the list as fully loaded. Login is reset and set
 * in setUp and cleared in tearDown, around the test.
 */
package com.selveno.bdintegral.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import api.CircleServer;
import app.session.LoginManager;

import com.selveno.bdviews.list.LoadingRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The points log: the first page of 20 fills the list, and a short page ends it. */
@RunWith(RobolectricTestRunner.class)
public class IntegralRecordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer().answer("/operatingtools/app/ins/log", CircleServer.page(
                "{\"title\":\"签到\",\"integral\":5,\"createTime\":\"2026-01-01\"}",
                "{\"title\":\"兑换\",\"integral\":-3,\"createTime\":\"2026-01-02\"}"));
        LoginManager.instance = null;
        LoginManager.getInstance(app).setLogin(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        LoginManager.instance = null;
    }

    @Test
    public void theFirstPageFillsTheListAndAShortPageEndsIt() throws Exception {
        IntegralRecordActivity activity = Robolectric.buildActivity(IntegralRecordActivity.class,
                new Intent(app, IntegralRecordActivity.class)).setup().get();
        // An adapter count of 2 is exactly the two served rows, with no extra item.
        CircleServer.waitFor(() -> activity.adapter.getItemCount() == 2);
        assertTrue(server.to("/operatingtools/app/ins/log").get(0).getPath().contains("page=1&size=20"));
        // Once page 1 has loaded, the page counter has moved on to 2, the next page to request.
        assertEquals(2, activity.page);
        // Two rows are fewer than the page size of 20, so the list's load state becomes LOAD_END.
        assertEquals(LoadingRecyclerView.LOAD_END, activity.recordList.getLoadState());
    }
}
