/*
 * Tests ApiObserver's hooks through BannerLoader loading banner id 7. check() starts the load with
 * a callback that records each hook in calls, then runs the main looper until finish is recorded.
 * Success passes the decoded list to onBannersLoaded before finish. An HTTP error or a dropped
 * connection skips both onBannersLoaded and error, shows a toast and then finishes. A 401 also
 * reaches the WebConfig listener's onError with the status message. json() and waitFor are shared
 * with the package's other tests.
 */
package network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.content.BannerLoader;
import com.selveno.bdbase.entity.Banner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** ApiObserver's hooks, through BannerLoader and the app's ApiClient. */
@RunWith(RobolectricTestRunner.class)
public class ApiObserverTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        // The listener lives on the WebConfig singleton; clearing it keeps the 401 test's listener
        // from hearing later tests.
        WebConfig.getInstance().setListener(null);
        server.shutdown();
    }

    @Test
    public void aResultGoesToTheSuccessHookThenFinish() throws Exception {
        // Two empty objects decode to a list of two banners.
        server.enqueue(json("{\"code\":200,\"data\":[{},{}]}"));
        check();
        // Only ids appears in the query; the null second argument adds no region.
        assertEquals("/facade/app/elements/banners?ids=7", server.takeRequest().getPath());
        assertEquals(List.of("banners 2", "finish"), calls);
    }

    @Test
    public void aNonSuccessHttpCodeGoesToTheFailureHookThenFinish() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setStatus("HTTP/1.1 500 Server Error"));
        check();
        assertEquals(List.of("finish"), calls);
        // The toast shows the reason phrase from the status line, not the body.
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNetworkErrorGoesToTheFailureHookThenFinish() throws Exception {
        // The connection drops before any answer is sent, which counts as a network error.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        check();
        assertEquals(List.of("finish"), calls);
        // The toast shows the network-error text instead of a status message.
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnauthorisedAnswerTellsTheSignInListener() throws Exception {
        List<String> heard = new ArrayList<>();
        WebConfig.getInstance().setListener(new WebConfig.Listener() {
            @Override
            public void onLogout(Context c) {
                heard.add("logout");
            }

            @Override
            public void onError(Context c, String msg) {
                heard.add("error " + msg);
            }
        });
        server.enqueue(new MockResponse().setResponseCode(401).setStatus("HTTP/1.1 401 Unauthorized"));
        check();
        // The listener hears onError with the reason phrase; onLogout is not called.
        assertEquals(List.of("error Unauthorized"), heard);
        assertEquals(List.of("finish"), calls);
    }

    private void check() throws InterruptedException {
        // Each hook appends its name, and banner count or code, to calls.
        new BannerLoader(context, new BannerLoader.BannerCallback() {
            @Override
            public void onBannersLoaded(List<Banner> banners) {
                calls.add("banners " + banners.size());
            }

            @Override
            public void error(int code, String msg) {
                calls.add("error " + code);
            }

            @Override
            public void finish() {
                calls.add("finish");
            }
        }).loadBanners("7", null);
        // finish comes last in every case, so by then all other hooks have been recorded.
        waitFor(() -> calls.contains("finish"));
    }

    static MockResponse json(String body) {
        // The JSON content type lets the converter parse the body.
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Runs the main looper until the condition holds (answers arrive on IO threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Answers arrive on IO threads and are posted to the main looper, so each round idles it;
        // fails after 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
