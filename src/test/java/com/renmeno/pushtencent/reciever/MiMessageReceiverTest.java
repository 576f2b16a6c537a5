/*
 * Calls MiMessageReceiver's callbacks directly with SDK message objects, with PushManager reset,
 * set to XIAOMI and given a listener that records messages and clicks. A register result must send
 * its id as pushToken to the local server. An arriving notification message reaches onMessage only
 * when its last constructor argument is false. A clicked message hands the url from its extras to
 * onToken. Clearing PushManager's static instance before and after keeps this listener inside the
 * test.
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

/** Xiaomi push: a registered id is sent to the app's server, a pass-through message goes to PushManager and a tapped one hands its link on. */
@RunWith(RobolectricTestRunner.class)
public class MiMessageReceiverTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Maps handed to onMessage, in the order they arrive.
     */
    private final List<Map> messages = new ArrayList<>();
    /**
     * Strings handed to onToken, which the click path below fills.
     */
    private final List<String> clicks = new ArrayList<>();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer().answer("/pns/api/pns/register", CircleServer.ok("null"));
        PushManager.instance = null;
        PushManager.getInstance().pushType = PushManager.PushType.XIAOMI;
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
        MiMessageReceiver receiver = new MiMessageReceiver();
        // The register command's argument list holds the id; its single element tok must reach the
        // server.
        receiver.onReceiveRegisterResult(app, new com.xiaomi.mipush.sdk.MiPushCommandMessage("register", List.of("tok"), 0L));
        CircleServer.waitFor(() -> !server.to("/pns/api/pns/register").isEmpty());
        String body = server.to("/pns/api/pns/register").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"pushToken\":\"tok\""));
        // With the last argument true, no message reaches the listener, so messages stays empty.
        // With false, the same message is delivered and its second argument d appears under text.
        receiver.onNotificationMessageArrived(app, new com.xiaomi.mipush.sdk.MiPushMessage("t", "d", "c", new HashMap<>(), true));
        assertTrue(messages.isEmpty());
        receiver.onNotificationMessageArrived(app, new com.xiaomi.mipush.sdk.MiPushMessage("t", "d", "c", new HashMap<>(), false));
        assertEquals("d", messages.get(0).get("text"));
        // A tap goes to onToken rather than onMessage, passing the url from the extras, so only
        // clicks records it.
        receiver.onNotificationMessageClicked(app, new com.xiaomi.mipush.sdk.MiPushMessage("t", "d", "c", new HashMap<>(Map.of("url", "bdy://invite")), true));
        assertEquals(List.of("bdy://invite"), clicks);
    }
}
