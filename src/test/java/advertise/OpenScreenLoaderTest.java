/*
 * Drives OpenScreenLoader against a local MockWebServer and records each callback as one string in
 * calls, so each test compares the whole ordered list of outcomes. setUp points the app at the
 * server through the api.base system property before any loader is built, and tearDown clears it
 * so later tests don't reach a closed port. load returns once the first callback lands, pumping
 * the Robolectric main looper in the meantime because the callbacks are delivered on it.
 */
package advertise;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selveno.bdadvertise.entity.OpenScreen;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The open-screen ad: an ad, a refusal and a broken connection each reach the callback. */
@RunWith(RobolectricTestRunner.class)
public class OpenScreenLoaderTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One entry per callback: "ad" for onSuccess, or the code and message joined by a space for
     * error.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so server.url is only known after start
        // returns.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Must follow start, since server.url needs the bound port.
        System.setProperty("api.base", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    private void load() throws Exception {
        new OpenScreenLoader(app, new OpenScreenLoader.OpenScreenCallback() {
            @Override
            public void onSuccess(OpenScreen openScreen) {
                calls.add("ad");
            }

            @Override
            public void error(int code, String message) {
                calls.add(code + " " + message);
            }
        }).loadOpenScreen();
        // Waits at most 5 s; only the calls made by the time the first one arrives are seen by the
        // test's assertion.
        long end = System.currentTimeMillis() + 5000;
        while (calls.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the callbacks posted to the main thread; the sleep gives the IO thread
            // time to get the answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void answer(String body) {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(body));
    }

    @Test
    public void anAdGoesToOnSuccess() throws Exception {
        // An empty data object under code 200 is enough to count as an ad.
        answer("{\"code\":200,\"data\":{}}");
        load();
        assertEquals(List.of("ad"), calls);
        // An exact match, so the loader sends no query string.
        assertEquals("/facade/app/adv/opWithRandom", server.takeRequest().getPath());
    }

    @Test
    public void aRefusalCarriesTheServersCodeAndMessage() throws Exception {
        // Traced: code 404 and msg 无广告 reach error and are recorded as "404 无广告".
        answer("{\"code\":404,\"msg\":\"无广告\"}");
        load();
        assertEquals(List.of("404 无广告"), calls);
    }

    @Test
    public void aBrokenConnectionReportsCode500WithNoMessage() throws Exception {
        // DISCONNECT_AT_START closes the socket before any answer; "500 " shows code 500 with an
        // empty message, not null, which would read "500 null".
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        load();
        // The loader's own onError answers before ApiObserver could tell a network error apart.
        assertEquals(List.of("500 "), calls);
    }
}
