/*
 * Serves one followed user from a CircleServer, opens FollowsActivity for a user id, waits for the
 * list and checks that the id was sent as userId.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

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

/** The users a user follows, paged. */
@RunWith(RobolectricTestRunner.class)
public class FollowsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer().answer("/background/api/user/followUser", CircleServer.page("{\"id\":\"1\",\"name\":\"甲\"}"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theFollowedUsersOfTheUserAreListed() throws Exception {
        Intent intent = new Intent(app, FollowsActivity.class).putExtra("id", "u7");
        FollowsActivity activity = Robolectric.buildActivity(FollowsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // One served user gives 2 items in the list.
        CircleServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The id extra becomes the userId query parameter of the first request.
        assertTrue(server.to("/background/api/user/followUser").get(0).getPath().contains("userId=u7"));
    }
}
