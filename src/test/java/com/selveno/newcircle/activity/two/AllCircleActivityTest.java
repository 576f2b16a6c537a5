/*
 * Starts the all-circles screen against a local CircleServer and waits for its two rows. It then
 * taps the state label of the joined row, checks that the quit request names that row's id, and
 * waits for the label to flip back. Last, it checks that the create button launches
 * CreateCircleActivity.
 */
package com.selveno.newcircle.activity.two;

import static api.CircleServer.ok;
import static api.CircleServer.page;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.newcircle.R;
import com.selveno.newcircle.fragment.CircleFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;

/** All circles (the home feed's "more"): rows from the server, a quit on a joined row, then the create button. */
@RunWith(RobolectricTestRunner.class)
public class AllCircleActivityTest {
    /**
     * A fresh server per test keeps the answers and recorded requests of one test out of the next.
     */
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
    public void listsCirclesQuitsOneAndOpensCreate() throws Exception {
        // The first record is not joined (0) and the second is (1), so only the second row's label
        // reads "已加入"; quit answers success with null data.
        server.answer("/circle/api/circle/page", page(
                "{\"id\":\"c1\",\"name\":\"摄影\",\"describes\":\"拍照的人\",\"joined\":0}",
                "{\"id\":\"c2\",\"name\":\"跑步\",\"describes\":\"每天五公里\",\"joined\":1}"))
                .answer("/circle/api/circle/quit", ok("null"));
        AllCircleActivity activity = Robolectric.buildActivity(AllCircleActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_circle);
        // Rows arrive asynchronously, so the test polls until both are in the adapter instead of
        // asserting right after setup.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A layout pass makes the RecyclerView create its child views; without it getChildAt
        // returns null.
        CircleFragmentTest.layout(activity.getWindow().getDecorView());
        assertEquals("拍照的人", ((TextView) list.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());

        TextView state = list.getChildAt(1).findViewById(R.id.tv_state);
        assertEquals("已加入", state.getText().toString());
        state.performClick();
        // The quit request is sent in the background, so the test waits until the server has
        // recorded at least one call before reading its path.
        waitFor(() -> !server.to("/circle/api/circle/quit").isEmpty());
        assertEquals("/circle/api/circle/quit?circleId=c2", server.to("/circle/api/circle/quit").get(0).getPath());
        // Each poll lays the window out again, because the row is rebound with its new label only
        // after the quit answer arrives.
        waitFor(() -> {
            CircleFragmentTest.layout(activity.getWindow().getDecorView());
            return "加入".contentEquals(((TextView) list.getChildAt(1).findViewById(R.id.tv_state)).getText());
        });

        activity.findViewById(R.id.tv_create_circle).performClick();
        assertEquals(CreateCircleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
