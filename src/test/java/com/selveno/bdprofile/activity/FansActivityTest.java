/*
 * Serves a page of two fans from a CircleServer, opens FansActivity for a user id and waits for
 * the rows. A refresh reloads the page and the row count must stay the same. The activity is then
 * recreated from saved state with no id extra, and its next request must still carry the id.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import api.CircleServer;

import com.selveno.bdprofile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A user's fans, paged; a pull reloads page 1 in place of the rows, and the user survives recreation. */
@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        // With these two users the list counts 3 items, the number the waits below expect.
        server = new CircleServer().answer("/background/api/user/fansUser",
                CircleServer.page("{\"id\":\"1\",\"name\":\"甲\"}", "{\"id\":\"2\",\"name\":\"乙\"}"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void fansListAndAPullReplacesTheRowsAndTheUserIsKept() throws Exception {
        Intent intent = new Intent(app, FansActivity.class).putExtra("id", "u7");
        ActivityController<FansActivity> controller = Robolectric.buildActivity(FansActivity.class, intent).setup();
        FansActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        CircleServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Called directly with null, as a pull would call it.
        activity.onRefresh(null);
        CircleServer.waitFor(() -> server.to("/background/api/user/fansUser").size() == 2);
        // Waits a further 500 ms after the second request, so a reply that appended rows instead
        // of replacing them would show up in the count.
        long settle = System.currentTimeMillis() + 500;
        CircleServer.waitFor(() -> System.currentTimeMillis() > settle);
        assertEquals(3, list.getAdapter().getItemCount());

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The new intent has no id extra, so the user id can only come from the saved bundle.
        FansActivity again = Robolectric.buildActivity(FansActivity.class, new Intent(app, FansActivity.class))
                .setup(saved).get();
        again.onRefresh(null);
        // The recreated activity's own load and its refresh add two requests, making at least
        // four; index 3 is the refresh's request.
        CircleServer.waitFor(() -> server.to("/background/api/user/fansUser").size() >= 4);
        assertTrue(server.to("/background/api/user/fansUser").get(3).getPath().contains("userId=u7"));
    }
}
