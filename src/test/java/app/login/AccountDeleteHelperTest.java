/*
 * Tests that AccountDeleteHelper.requestBind sends a logout call to a local MockWebServer and then
 * either wipes the local session or leaves it alone, depending on the answer. setUp points
 * requests at the server through the api.base system property and seeds a user, a token pair and a
 * logged-in flag. Each test queues one JSON answer and runs logout. It then checks what the
 * callback recorded in calls and what local state is left. The answer is handled on the main
 * looper, so logout spins that looper until a callback fires.
 */
package app.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.session.LoginManager;
import network.WebConfig;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging out from the settings screen (MySettingActivity.startLogout). */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteHelperTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records each callback in arrival order; tests compare the whole list, so an extra or
     * repeated callback fails them.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free loopback port, which server.url then reports.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // tearDown clears this property again, so a later test class does not inherit this run's
        // port.
        System.setProperty("api.base", server.url("/").toString());
        WebConfig.getInstance().setUrl("api.media.example");
        UserSave.save(context, new Gson().fromJson("{\"id\":\"u1\"}", User.class));
        // The access token tok-a must come back as the Bearer header of the logout request.
        ConnectorDataUtil.saveTokens("tok-a", "tok-r", context);
        LoginManager.getInstance(context).setLogin(true);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    @Test
    public void anAcceptedLogoutForgetsTheSessionAndTheLocalData() throws Exception {
        // An empty file in the files directory, which an accepted logout must delete along with
        // the session.
        File saved = new File(context.getFilesDir(), "download.txt");
        assertTrue(saved.createNewFile());
        server.enqueue(json("{\"code\":200}"));
        logout();

        // Blocks for up to five seconds waiting for the logout request.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/authorization/logout", request.getPath());
        assertEquals("Bearer tok-a", request.getHeader("Authorization"));
        assertEquals(List.of("success"), calls);
        assertNull(UserSave.getUser(context));
        assertEquals("", ConnectorDataUtil.getToken(context));
        assertFalse(LoginManager.getInstance(context).isLoggedIn());
        assertFalse(saved.exists());
    }

    @Test
    public void aRefusedLogoutKeepsTheSession() throws Exception {
        server.enqueue(json("{\"code\":401,\"msg\":\"请重新登录\"}"));
        logout();
        // The code and msg from the body reach error unchanged, and success is never called.
        assertEquals(List.of("error 401 请重新登录"), calls);
        assertEquals("u1", UserSave.getUser(context).getId());
        assertTrue(LoginManager.getInstance(context).isLoggedIn());
    }

    private void logout() throws InterruptedException {
        new AccountDeleteHelper(context, null, new AccountDeleteHelper.Callback() {
            @Override
            public void onSuccess() {
                calls.add("success");
            }

            @Override
            public void error(int code, String msg) {
                calls.add("error " + code + " " + msg);
            }
        }).requestBind();
        // Returns after the first callback; a logout that calls neither callback fails the timeout
        // assertion after five seconds.
        waitFor(() -> !calls.isEmpty());
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Runs the main looper until the condition holds (answers arrive on IO threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Five-second deadline, checked once per 10 ms round.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks the IO thread has posted to the main looper so far, which is where
            // the callback is delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
