/*
 * Checks that syncWhiteList first stores the configured app host in the list and then merges in
 * the server's lists. The shared preferences file "white" is cleared after each test so stored
 * lists never carry over.
 */
package com.selveno.webview;

import static org.junit.Assert.*;

import android.app.Application;

import api.CircleServer;

import com.google.gson.reflect.TypeToken;
import com.selveno.bdconnector.data.WhiteListStore;

import java.util.List;

import network.WebConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** At start the web lists hold the app's host at once and the server's lists once fetched. */
@RunWith(RobolectricTestRunner.class)
public class WebViewInstanceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer()
                .answer("/facade/app/white/list", CircleServer.ok("[\"www.portal.example\"]"))
                .answer("/facade/app/white/applist", CircleServer.ok("[]"));
        // This host is the one expected in both stored lists.
        WebConfig.getInstance().setUrl("api.media.example");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        app.getSharedPreferences("white", 0).edit().clear().commit();
    }

    private List<String> stored(String key) {
        return WhiteListStore.getObject(app, "white", key, new TypeToken<List<String>>() {});
    }

    @Test
    public void theListsAreSyncedAndAnEmptyAppListOpensEveryPage() throws Exception {
        WebViewInstance.getInstance().syncWhiteList(app);
        assertEquals(List.of("api.media.example"), stored("list"));
        // Waits for the fetched portal host to be merged and for the app list to be requested.
        CircleServer.waitFor(() -> stored("list").size() == 2 && !server.to("/facade/app/white/applist").isEmpty());
        // Server entries come first, with the app host last.
        assertEquals(List.of("www.portal.example", "api.media.example"), stored("list"));
        // Waits 300 ms of wall time so the app list answer has been handled before it is checked.
        long settle = System.currentTimeMillis() + 300;
        CircleServer.waitFor(() -> System.currentTimeMillis() > settle);
        // An empty app list leaves hasApplist false and the applist holding only the app host.
        assertFalse(WhiteListStore.getBoolean(app, "white", "hasApplist"));
        assertEquals(List.of("api.media.example"), stored("applist"));
    }
}
