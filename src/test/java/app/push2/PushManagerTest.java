/*
 * Tests PushManager registration. After registerPush, a token delivered through PushCallbackHolder
 * is stored by PushTokenUtil and posted to the push server. setUp and tearDown reset the static
 * PushManager.instance so no manager carries over between tests, and setUp also sets the vendor's
 * app key and secret. Without registerPush, the token is still stored but no request is sent.
 */
package app.push2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushcore.PushCallbackHolder;
import pushtoken.PushTokenUtil;

/** Vendor push after consent: a token a vendor hands on is kept and registered with the push server. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base", server.url("/").toString());
        // Nulling the static instance makes getInstance build a new manager for this test.
        PushManager.instance = null;
        PushManager.oppoAppKey = "key";
        PushManager.oppoAppSecret = "secret";
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        PushManager.instance = null;
        server.shutdown();
    }

    @Test
    public void aVendorTokenIsKeptAndRegisteredWithTheVendorsCode() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"code\":200}"));
        PushManager.getInstance().registerPush(app, PushManager.PushType.OPPO);
        // Delivers the token the way a vendor callback would.
        PushCallbackHolder.getInstance().notifyToken(app, "tok-1");
        assertEquals("tok-1", PushTokenUtil.getToken(app));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/pns/api/pns/register", request.getPath());
        String body = request.getBody().readUtf8();
        // The body doubles as the failure message, so a mismatch shows what was actually sent; for
        // this push type the manufacturer field must be "3".
        assertTrue(body, body.contains("\"pushToken\":\"tok-1\"") && body.contains("\"manufacturer\":\"3\""));
        // Runs whatever handling of the answer was posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutAVendorNothingIsRegistered() throws Exception {
        PushManager.getInstance();
        PushCallbackHolder.getInstance().notifyToken(app, "tok-2");
        assertEquals("tok-2", PushTokenUtil.getToken(app));
        // No request within 300 ms counts as nothing registered.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }
}
