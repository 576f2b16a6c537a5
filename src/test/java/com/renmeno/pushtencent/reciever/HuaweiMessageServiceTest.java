/*
 * Calls HuaweiMessageService's onNewToken and onMessageReceived directly, with PushManager reset,
 * set to HUAWEI and given a listener that records messages. The first test checks that the token
 * reaches the local server's register endpoint, and that a message's notification fields and its
 * data entries arrive together in one map. The second test shows that a message with no
 * notification still reaches the listener with its data map unchanged. Clearing PushManager's
 * static instance before and after keeps the listener inside each test.
 */
package com.renmeno.pushtencent.reciever;

import static org.junit.Assert.*;

import android.content.Context;

import api.CircleServer;
import app.push2.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Huawei push: the new token is registered with the app's server, a message goes to PushManager. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiMessageServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Maps handed to onMessage, in the order they arrive.
     */
    private final List<Map> messages = new ArrayList<>();
    private final List<String> clicks = new ArrayList<>();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer().answer("/pns/api/pns/register", CircleServer.ok("null"));
        PushManager.instance = null;
        PushManager.getInstance().pushType = PushManager.PushType.HUAWEI;
        PushManager.getInstance().setListener(new PushManager.PushListener() {
            @Override
            public void onToken(Context context, String url) {
                clicks.add(url);
            }

            @Override
            public void onMessage(Map data) {
                messages.add(data);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        PushManager.instance = null;
        server.shutdown();
    }

    @Test
    public void theTokenIsRegisteredAndAMessageReachesThePushListener() throws Exception {
        HuaweiMessageService service = Robolectric.buildService(HuaweiMessageService.class).create().get();
        service.onNewToken("tok");
        // Registration is asynchronous; the test waits until a register request has been recorded.
        CircleServer.waitFor(() -> !server.to("/pns/api/pns/register").isEmpty());
        String body = server.to("/pns/api/pns/register").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"pushToken\":\"tok\""));
        // The notification title and body must land under title and content, next to the data
        // entry url, so both sources merge into one map. The Harmony test reads the same body text
        // under text instead.
        service.onMessageReceived(new com.huawei.hms.push.RemoteMessage(new HashMap<>(Map.of("url", "u")),
                new com.huawei.hms.push.RemoteMessage.Notification("标题", "正文", "p.png")));
        assertEquals("标题", messages.get(0).get("title"));
        assertEquals("正文", messages.get(0).get("content"));
        assertEquals("u", messages.get(0).get("url"));
    }

    @Test
    public void aDataOnlyMessageReachesThePushListener() {
        HuaweiMessageService service = Robolectric.buildService(HuaweiMessageService.class).create().get();
        // With a null notification, only the data map is passed on.
        service.onMessageReceived(new com.huawei.hms.push.RemoteMessage(new HashMap<>(Map.of("url", "u", "title", "t")), null));
        // Exactly one message is expected, equal to the data map with no keys added.
        assertEquals(1, messages.size());
        assertEquals(Map.of("url", "u", "title", "t"), messages.get(0));
    }
}
