/*
 * Tests MuteController against a MockWebServer reached through the "api.base" property. The
 * controller gets a MuteView that records every callback as a string in calls. Each test enqueues
 * one JSON answer, calls a controller method and waits until a callback is recorded. It then
 * checks the request path or body and the recorded callbacks. A code 200 answer reaches the view
 * method for that action; the 403 answer reaches error with the answer's code and msg.
 */
package meeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Meeting moderation: each request names the meeting and user, and the answer goes to the view. */
@RunWith(RobolectricTestRunner.class)
public class MuteControllerTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the view callbacks; waitForCall polls until it is non-empty.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback appends one string holding its name and arguments, so a test checks both which
     * callback ran and with what.
     */
    private final MuteController controller = new MuteController(app, new MuteController.MuteView() {
        @Override
        public void onUserMuteChanged(String userId, boolean isMute) {
            calls.add("mute " + userId + " " + isMute);
        }

        @Override
        public void onRoleChanged(String userId, boolean isAdmin) {
            calls.add("role " + userId + " " + isAdmin);
        }

        @Override
        public void onUserUnmuted(String userId) {
            calls.add("unmuted " + userId);
        }

        @Override
        public void onAttendeeStateChanged(String userId) {
            calls.add("state " + userId);
        }

        @Override
        public void error(int code, String msg) {
            calls.add("error " + code + " " + msg);
        }

        @Override
        public void remove(String userId) {
            calls.add("remove " + userId);
        }
    });

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    private void answered(String body) {
        // Each test enqueues exactly one answer for its single request.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(body));
    }

    /**
     * Idles the main looper each round so that results posted to the main thread reach the view;
     * fails after 5 seconds.
     */
    private void waitForCall() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (calls.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void anAttendeeStateGoesToLookUser() throws Exception {
        answered("{\"code\":200}");
        // The meeting id and user id go into the path, and the state 1 goes into the status query.
        controller.changeAttendeeState("m1", "u1", 1);
        waitForCall();
        assertEquals("/lnoa/api/video/meeting/lookUser/m1/u1?status=1", server.takeRequest().getPath());
        assertEquals(List.of("state u1"), calls);
    }

    @Test
    public void mutingOneUserSendsTheUserAndReportsTheMute() throws Exception {
        answered("{\"code\":200}");
        // Muting u2 with true produces a JSON body with muteType 0 and status 0, and the view
        // hears onUserMuteChanged(u2, true).
        controller.muteAttendee("m1", true, "u2");
        waitForCall();
        RecordedRequest request = server.takeRequest();
        assertEquals("/lnoa/api/video/meeting/mute", request.getPath());
        assertEquals("{\"meetingId\":\"m1\",\"userId\":\"u2\",\"muteType\":0,\"status\":0}", request.getBody().readUtf8());
        assertEquals(List.of("mute u2 true"), calls);
    }

    @Test
    public void aRefusalGoesToError() throws Exception {
        // The refusal carries code 403 and a msg; both are passed unchanged to error, and remove
        // is not called.
        answered("{\"code\":403,\"msg\":\"非主持人\"}");
        controller.removeUser("m1", "u3");
        waitForCall();
        // The meeting and user ids go into the remove path.
        assertEquals("/lnoa/api/video/meeting/remove/m1/u3", server.takeRequest().getPath());
        assertEquals(List.of("error 403 非主持人"), calls);
    }
}
