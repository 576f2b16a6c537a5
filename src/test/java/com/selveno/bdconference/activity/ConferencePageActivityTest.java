/*
 * Reaches the conference screens through ConferenceRouter's callback, as a caller in the app
 * would, with a local MockWebServer standing in for the API. A path-based Dispatcher answers the
 * meeting lookup and the watch record for c1, and every other path gets a plain success. The
 * preview test waits until the watch reply has filled the activity's time field, pauses the
 * activity, and checks that the pause report echoes the meeting id and the time. setUp configures
 * ConferenceManager before each test, before any route is used.
 */
package com.selveno.bdconference.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selveno.bdconference.R;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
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
import org.robolectric.android.controller.ActivityController;

import conference.channel.ConferenceManager;
import router.ConferenceRouter;

/** The conference screens the conference router opens: the page, and the preview whose watching is reported. */
@RunWith(RobolectricTestRunner.class)
public class ConferencePageActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Replies are chosen by path rather than taken from a queue, so the number and order of
        // the preview's requests do not matter.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/lnoa/api/meetings/one?id=c1")) {
                    return json("{\"code\":200,\"data\":{\"id\":\"c1\",\"name\":\"年度大会\"}}");
                }
                if (path.startsWith("/lnoa/api/meet/record/watch?meetId=c1")) {
                    return json("{\"code\":200,\"data\":{\"meetId\":\"c1\",\"time\":30}}");
                }
                // Any other request, such as the pause report, gets a success reply with data
                // true.
                return json("{\"code\":200,\"data\":true}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The base URL is set after start so that it carries the real port.
        System.setProperty("api.base", server.url("/").toString());
        // Runs before the router is used in either test.
        ConferenceManager.getInstance().configure("conference", null, null);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    @Test
    public void thePageShowsTheConferenceOfTheRoute() throws Exception {
        // The callback is given the Application, so the started intent is read from the
        // application's shadow.
        ConferenceRouter.getInstance().getConferenceCallback().openConferencePage(app, "c1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ConferencePageActivity activity = Robolectric.buildActivity(ConferencePageActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.conference_name);
        waitFor(() -> "年度大会".contentEquals(name.getText()));
    }

    @Test
    public void thePreviewReportsTheWatchedRecordWhenLeft() throws Exception {
        ConferenceRouter.getInstance().getConferenceCallback().openPreview(app, 1, "c1", 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PreViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PreViewActivity> controller = Robolectric.buildActivity(PreViewActivity.class, intent).setup();
        // time is filled from the watch reply, which holds 30. The test waits for it so the pause
        // report has a value to send.
        waitFor(() -> controller.get().time != null);
        controller.pause();
        RecordedRequest pause = null;
        // Looks at up to four requests, each waited for up to 5 s, skipping the lookup and watch
        // calls. If the pause report is not among the first four, assertNotNull fails.
        for (int i = 0; i < 4 && pause == null; i++) {
            RecordedRequest request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
            if (request.getPath().equals("/lnoa/api/meet/record/pause")) pause = request;
        }
        assertNotNull(pause);
        // The body repeats the meeting id and the time of 30 from the watch reply.
        assertEquals("{\"meetId\":\"c1\",\"time\":30}", pause.getBody().readUtf8());
    }

    /**
     * Package-private and static, so other tests in this package can build the same JSON replies.
     */
    static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper lets replies that arrived on other threads update the
            // activity before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
