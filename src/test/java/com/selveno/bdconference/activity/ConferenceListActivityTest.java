/*
 * Runs ConferenceListActivity against a local MockWebServer, whose base URL the app reads from
 * "api.base". It checks the first page request, the rows and the empty text for a non-empty and
 * for an empty answer, and the screen a tapped row opens. Each test queues exactly one reply, for
 * the single list request. waitFor idles the main looper until the reply has reached the views.
 */
package com.selveno.bdconference.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.selveno.bdconference.R;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConferenceListActivityTest {
    private final MockWebServer server = new MockWebServer();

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

    @Test
    public void listsTheFirstPageAndOpensAConference() throws Exception {
        // Two records with a total of 2, so all of them fit on the first page.
        server.enqueue(json("{\"code\":200,\"data\":{\"records\":[{\"id\":\"c1\",\"name\":\"周会\"},"
                + "{\"id\":\"c2\",\"name\":\"月会\"}],\"total\":2}}"));
        // The activity starts without extras and requests the list as it is created.
        ConferenceListActivity activity = Robolectric.buildActivity(ConferenceListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.conference_list);
        waitFor(() -> list.getAdapter().getCount() == 2);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The first request is the list, asked for with page 1 and a page size of 20.
        assertEquals("/lnoa/api/meetings/list", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("\"pageNum\":1") && body.contains("\"pageSize\":20"));
        // Rows are labelled by the record's name, so position 1 shows the second conference.
        assertEquals("月会", list.getAdapter().getItem(1));
        // Once records are present, the empty text is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.conference_empty).getVisibility());

        // Position 1 is record c2, and its id is the extra passed to ConferencePageActivity.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConferencePageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c2", opened.getStringExtra("id"));
    }

    @Test
    public void noConferenceShowsTheEmptyText() throws Exception {
        server.enqueue(json("{\"code\":200,\"data\":{\"records\":[],\"total\":0}}"));
        ConferenceListActivity activity = Robolectric.buildActivity(ConferenceListActivity.class).setup().get();
        // The wait is on visibility because the count is already 0 before the reply arrives, so
        // waiting on the count would pass at once.
        waitFor(() -> activity.findViewById(R.id.conference_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) activity.findViewById(R.id.conference_list)).getAdapter().getCount());
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Runs the main looper until the condition holds (answers arrive on IO threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
