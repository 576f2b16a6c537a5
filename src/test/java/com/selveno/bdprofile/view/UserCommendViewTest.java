/*
 * Checks the recommended-users card built from a page element. The server answers the user list
 * with a single unfollowed user. The test waits for the card's list to hold that user and checks
 * that its title is visible. It then sends two follow events for the user: one stamped earlier
 * than the loaded data and one stamped later. Only the later event changes the follow state.
 */
package com.selveno.bdprofile.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import api.CircleServer;

import com.google.gson.Gson;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.CommendUserItem;

import model.TimestampedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommended-users card of a page: loads its users and follows the follow events newer than its data. */
@RunWith(RobolectricTestRunner.class)
public class UserCommendViewTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer().answer("/background/api/user/getUserByThemeNum",
                CircleServer.ok("[{\"id\":\"5\",\"name\":\"甲\",\"follow\":0}]"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theUsersLoadAndAFollowEventFlipsTheirState() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Element element = new Gson().fromJson("{\"elementid\":10,\"title\":\"推荐\",\"config\":\"{\\\"show_title\\\":1,\\\"style\\\":1}\"}", Element.class);
        UserCommendView view = new UserCommendView(activity, element);
        RecyclerView list = view.findViewById(R.id.list);
        // The card starts loading its users when constructed; nothing else triggers the request.
        CircleServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, view.findViewById(R.id.title_container).getVisibility());
        // The loaded users are kept on the element's data, so the follow state can be read there
        // directly.
        CommendUserItem user = (CommendUserItem) element.getData().get(0);

        // A timestamp of 0 is older than the loaded data, so this event is ignored and follow
        // stays 0.
        view.onDataBound(new TimestampedItem("5", 0), view);
        assertEquals(0, user.getFollow());
        // One second past now is newer than the data, so follow flips from 0 to 1.
        view.onDataBound(new TimestampedItem("5", System.currentTimeMillis() + 1000), view);
        assertEquals(1, user.getFollow());
    }
}
