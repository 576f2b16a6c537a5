/*
 * Tests that a request bound to a lifecycle owner is dropped once the owner leaves RESUMED. The
 * server delays its one answer by 300 ms. The test waits until the request arrives, moves the
 * owner to STARTED, waits past the delay and runs the main looper. No callback may have run, not
 * even finish.
 */
package reactive;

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

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The lifecycle-bound subscription (the real AutoDispose behind Subscribable), through a presenter
 * whose requests are bound to its owner.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoDisposeConvertersTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Its registry is set to RESUMED in setUp for each test.
     */
    private final Owner owner = new Owner();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base", server.url("/").toString());
        // The request is made while RESUMED, so under AutoDispose its scope ends at the matching
        // pause.
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    @Test
    public void anAnswerAfterTheOwnerPausedIsNotDelivered() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"code\":200,\"data\":{}}").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        new CaptchaLoginConfigPresenter(context, owner, new JsonCallback() {
            @Override
            public void onObject(Object obj) {
                calls.add("onObject");
            }

            @Override
            public void error(int code, String msg) {
                calls.add("error " + code);
            }

            @Override
            public void finish() {
                calls.add("finish");
            }
        }).loadCaptchaLoginConfig();
        // The request has been sent and the subscription is live before the owner pauses.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        // Moving from RESUMED to STARTED dispatches ON_PAUSE, which disposes the bound
        // subscription.
        owner.registry.setCurrentState(Lifecycle.State.STARTED);
        // Twice the answer's delay; the looper is then idled so that any posted result would run.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        // Empty: neither onObject, error nor finish was delivered.
        assertEquals(List.of(), calls);
    }

    /**
     * A minimal LifecycleOwner whose state the test sets directly through its registry.
     */
    static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }
}
