/*
 * Tests BasePresenter's request flow through CaptchaLoginConfigPresenter. A good answer must reach
 * onObject and then finish. A dropped connection and an HTTP error must each reach error and then
 * finish. Owner is a LifecycleOwner whose state the test sets to RESUMED, and it is handed to each
 * presenter along with the callback. load builds a new presenter for each call and spins the main
 * looper until finish is recorded.
 */
package base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.login.CaptchaLoginConfigPresenter;
import callbacks.JsonCallback;
import com.selveno.bdprofile.entity.CaptchaConfig;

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

/** BasePresenter's request and hooks, through CaptchaLoginConfigPresenter (login captcha settings). */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private final Owner owner = new Owner();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base", server.url("/").toString());
        // Each presenter receives this owner already RESUMED.
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    @Test
    public void theAnswerGoesToOnResultThenOnFinish() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"code\":200,\"data\":{}}"));
        load();
        // takeRequest is called with no timeout; load has already waited for finish, so the
        // request has already arrived.
        assertEquals("/sms/api/short/getCaptchaLoginConfig", server.takeRequest().getPath());
        // Even the empty data object {} is parsed into a CaptchaConfig, so the entry records the
        // type name.
        assertEquals(List.of("onObject CaptchaConfig", "finish"), calls);
    }

    @Test
    public void aNetworkErrorAndAnHttpErrorGoToTheirOwnHooks() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        load();
        // A connection dropped at start gives code 0 and the fixed network-error message.
        assertEquals(List.of("error 0 网络错误", "finish"), calls);

        calls.clear();
        // For an HTTP 503 the code is still 0 and the message is the status line's reason, Busy.
        server.enqueue(new MockResponse().setResponseCode(503).setStatus("HTTP/1.1 503 Busy"));
        load();
        assertEquals(List.of("error 0 Busy", "finish"), calls);
    }

    private void load() throws InterruptedException {
        new CaptchaLoginConfigPresenter(context, owner, new JsonCallback() {
            @Override
            public void onObject(Object obj) {
                calls.add("onObject " + (obj instanceof CaptchaConfig ? "CaptchaConfig" : obj));
            }

            @Override
            public void error(int code, String msg) {
                calls.add("error " + code + " " + msg);
            }

            @Override
            public void finish() {
                calls.add("finish");
            }
        }).loadCaptchaLoginConfig();
        // Waiting for finish rather than for any entry lets onObject or error come first, and
        // returns only once the call is done.
        waitFor(() -> calls.contains("finish"));
    }

    /**
     * Minimal owner; its state is set directly through registry.
     */
    static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    /** Runs the main looper until the condition holds (answers arrive on IO threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Five-second deadline; the looper is idled and the thread sleeps 10 ms between checks,
        // because answers arrive on IO threads.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
