/*
 * Checks the meetings screen against a MockWebServer on loopback, whose base URL is passed through
 * the api.base system property. The open helper launches the screen through its static launch
 * method and builds it from the intent that was started. One test expects the first page request
 * and both meeting titles in the list. The other expects an answer with code 500 to show the
 * server's message and leave the list empty. The latestToast, json and waitFor helpers read the
 * toast, build JSON responses and poll with a 5-second limit.
 */
package com.selveno.bdrtc.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selveno.bdrtc.R;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import app.toast.ToastUtil;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The My tab's meetings screen: the first page of the user's meetings, and a refused answer. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMeetingActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The screen builds its base URL from this property, which tearDown clears.
        System.setProperty("api.base", server.url("/").toString());
        // ToastUtil needs a context before the refusal toast can be shown.
        ToastUtil.setContext(app);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    private OnlineMeetingActivity open() {
        // launch starts the screen from the application, so the intent is read from the
        // application's shadow.
        OnlineMeetingActivity.launch(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OnlineMeetingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OnlineMeetingActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheTitlesOfTheFirstPage() throws Exception {
        // Two records with total 2 fill the whole first page.
        server.enqueue(json("{\"code\":200,\"data\":{\"records\":[{\"id\":\"m1\",\"title\":\"周例会\"},"
                + "{\"id\":\"m2\",\"title\":\"项目评审\"}],\"total\":2}}"));
        OnlineMeetingActivity activity = open();
        ListView list = activity.findViewById(R.id.meeting_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The adapter's items are the meeting titles themselves.
        assertEquals("项目评审", list.getAdapter().getItem(1));
        // takeRequest without a timeout blocks, but the list is already filled, so the request has
        // been recorded.
        RecordedRequest request = server.takeRequest();
        assertEquals("/lnoa/api/video/meeting/getMyMeeting", request.getPath());
        // The first page is requested as page 1 with 20 items.
        assertEquals("{\"pageNum\":1,\"pageSize\":20}", request.getBody().readUtf8());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusedAnswerShowsTheServersMessage() throws Exception {
        // The refusal is signalled by the code field in the body, not by the HTTP status.
        server.enqueue(json("{\"code\":500,\"msg\":\"无权限\"}"));
        OnlineMeetingActivity activity = open();
        waitFor(() -> "无权限".equals(latestToast()));
        // The list stays empty after a refused answer.
        assertEquals(0, ((ListView) activity.findViewById(R.id.meeting_list)).getAdapter().getCount());
    }

    /** The text of the latest toast: ToastUtil shows its own view. */
    static String latestToast() {
        // Returns null when no toast has been shown; otherwise it reads the message view inside
        // ToastUtil's custom layout.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(com.selveno.bdviews.R.id.message)).getText().toString();
    }

    static MockResponse json(String body) {
        // The Content-Type header marks the body as JSON.
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 5-second limit, shorter than the robot tests' 30 seconds; each pass idles the main
        // looper and sleeps 10 ms.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
