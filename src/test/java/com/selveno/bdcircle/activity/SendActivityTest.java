/*
 * Uses CircleServer as the backend, signs in a user, and launches SendActivity for circle c2 from
 * CircleFragmentTest's host. It waits until the circle name from the circle list is shown, fills
 * in a title and a text, and taps the send view. It then checks the saved body, the result code
 * and the toast. waitFor comes from CircleServer and is the wait used across these steps.
 */
package com.selveno.bdcircle.activity;

import static api.CircleServer.latestToast;
import static api.CircleServer.ok;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.bdcircle.R;
import com.selveno.newcircle.activity.two.MyHomePageActivityTest;
import com.selveno.newcircle.fragment.CircleFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;

/** The old SDK's composer (no caller in the app), launched for a circle as a long text: the circle preselected, a post with no media sent. */
@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {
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
    public void sendsATextPostToTheGivenCircle() throws Exception {
        // Replies are registered for the circle list and the save path. c2 is the second entry, so
        // the name shown must come from matching the id, not from the first circle.
        server.answer("/circle/api/circle/all", ok("[{\"id\":\"c1\",\"name\":\"摄影\"},{\"id\":\"c2\",\"name\":\"跑步\"}]"))
                .answer("/circle/api/theme/save", ok("null"));
        // The session is set before the activity is created.
        MyHomePageActivityTest.signIn("u1");
        CircleFragmentTest.HostActivity host = Robolectric.buildActivity(CircleFragmentTest.HostActivity.class).setup().get();
        // Launched for "c2" with 0 as the last argument. The saved body is expected to carry
        // longText 1.
        SendActivity.launch(host, "c2", 0);
        SendActivity activity = Robolectric.buildActivity(SendActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        TextView circle = activity.findViewById(R.id.title_content);
        // The label changes only once the circle list reply has been handled and c2 has been
        // matched to its name.
        waitFor(() -> "跑步".contentEquals(circle.getText()));
        ((EditText) activity.findViewById(R.id.s_edit_title)).setText("周末");
        ((EditText) activity.findViewById(R.id.s_edit)).setText("一起跑");
        // title_rtxt serves as the send action.
        activity.findViewById(R.id.title_rtxt).performClick();
        // The activity finishes once the save has been handled, so after this wait the request is
        // on record.
        waitFor(activity::isFinishing);
        // The first recorded request to the save path holds the posted JSON.
        String body = server.to("/circle/api/theme/save").get(0).getBody().readUtf8();
        // The circle id, the text and longText 1 are checked. The title entered above is not.
        assertTrue(body, body.contains("\"circleId\":\"c2\"") && body.contains("\"content\":\"一起跑\"") && body.contains("\"longText\":1"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("发布成功", latestToast());
    }
}
