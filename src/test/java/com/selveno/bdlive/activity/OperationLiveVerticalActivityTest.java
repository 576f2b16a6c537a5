/*
 * Checks the portrait live rooms opened by LiveLauncher and by OperationLiveVerticalActivity2's
 * startWithLive. The answers give one live and a chat history split into lt and zb lists, which
 * the first room's chat adapter shows as two items. Each test builds its room into the room field,
 * and tearDown pauses, stops and destroys it before the server shuts down.
 */
package com.selveno.bdlive.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import api.CircleServer;

import com.selveno.bdlive.R;

import navigation.LiveLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The portrait live rooms open as the live module starts them and show the served room and its chat history. */
@RunWith(RobolectricTestRunner.class)
public class OperationLiveVerticalActivityTest {
    private CircleServer server;
    /** The room of the test: destroyed at its end, so that no socket or player of it outlives the test. */
    private ActivityController<? extends Activity> room;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer()
                .answer("/live/api/activity/getActivity", CircleServer.ok("{\"id\":\"l1\",\"name\":\"竖屏直播\",\"direction\":1,"
                        + "\"status\":0,\"isMainRole\":1,\"allowMsg\":1,\"showClicks\":0,\"clicks\":12,\"likes\":3}"))
                .answer("/live/api/msg/all", CircleServer.ok("{\"lt\":[{\"id\":\"m2\",\"createTime\":\"2026-12-18 10:02:00\","
                        + "\"content\":\"你好\",\"userName\":\"乙\"}],\"zb\":[{\"id\":\"m1\",\"createTime\":\"2026-12-18 10:01:00\","
                        + "\"content\":\"开播\",\"userName\":\"主播\"}]}"));
    }

    @After
    public void tearDown() throws Exception {
        // room stays null if a test fails before building it; pause, stop and destroy run in the
        // order Android uses.
        if (room != null) room.pause().stop().destroy();
        server.shutdown();
    }

    @Test
    public void theRoomTheLiveModuleOpensShowsTheServedLive() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The live id l1 passed here is the id the room later requests.
        LiveLauncher.getInstance().getCallback().openLive(host, 0, "l1", 1, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        room = Robolectric.buildActivity(OperationLiveVerticalActivity.class, intent).setup();
        OperationLiveVerticalActivity activity = (OperationLiveVerticalActivity) room.get();
        TextView title = activity.findViewById(R.id.title);
        // The title fills only once the getActivity answer has arrived.
        CircleServer.waitFor(() -> "竖屏直播".contentEquals(title.getText()));
        // The likes count of 3 is shown with a suffix in approve_num.
        assertEquals("3本场点赞", ((TextView) activity.findViewById(R.id.approve_num)).getText().toString());
        // One lt message and one zb message give two chat items, so both lists reach the chat.
        CircleServer.waitFor(() -> activity.chatAdapter.getItemCount() == 2);
        // The room requests its live by the id it was opened with.
        assertTrue(server.to("/live/api/activity/getActivity").get(0).getPath().endsWith("id=l1"));
    }

    @Test
    public void theSecondRoomOpensWithTheLiveItIsGiven() throws Exception {
        // Only the id is set on this live, so the title must come from the getActivity answer.
        com.selveno.bdlive.entity.HDLive live = new com.selveno.bdlive.entity.HDLive();
        live.id = "l1";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OperationLiveVerticalActivity2.startWithLive(host, live);
        room = Robolectric.buildActivity(OperationLiveVerticalActivity2.class, shadowOf(host).getNextStartedActivity()).setup();
        OperationLiveVerticalActivity2 activity = (OperationLiveVerticalActivity2) room.get();
        TextView title = activity.findViewById(R.id.title);
        CircleServer.waitFor(() -> "竖屏直播".contentEquals(title.getText()));
    }
}
