/*
 * Tests LinkActivity, the web page screen, against a local CircleServer that answers only the
 * white-list endpoint, with a one-host list. Each test builds the activity through open(), which
 * passes the page address as the "url" extra and returns the shadow of its web view. Assertions
 * then read the loaded URL, the registered JS interfaces and the download listener. tearDown shuts
 * the server and clears the "white" preferences, because a stored white list or app-list flag
 * would otherwise carry into the next test.
 */
package com.selveno.webview.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import api.CircleServer;

import com.google.gson.reflect.TypeToken;
import com.selveno.bdconnector.data.WhiteListStore;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdviews.R;
import com.selveno.webview.WebLinkClient;
import com.selveno.webview.WebViewInstance;

import java.util.List;

import network.WebConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web page screen: the white list (synced at the app's start) decides which pages get the app's
 * JS bridge, and the app list, when the server has one, which pages open at all.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLinkActivityTest {
    /**
     * Robolectric's application; preferences written through it stay until tearDown clears them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        // The body is a JSON array holding a single host, so any other host is off the white list.
        server = new CircleServer().answer("/facade/app/white/list", CircleServer.ok("[\"www.portal.example\"]"));
        // The first test expects this host in the stored list, right after the server's host.
        WebConfig.getInstance().setUrl("api.media.example");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Clears what both the white-list sync and the app-list test write under "white".
        app.getSharedPreferences("white", 0).edit().clear().commit();
    }

    /**
     * setup() runs the activity through create, start and resume, so the page load has already
     * been issued when the shadow is returned.
     */
    private ShadowWebView open(String url) {
        Intent intent = new Intent(app, LinkActivity.class).putExtra("url", url);
        return shadowOf(Robolectric.buildActivity(LinkActivity.class, intent).setup().get().webView);
    }

    @Test
    public void onlyWhiteListedPagesGetTheBridge() throws Exception {
        // The white list comes with the app's start (MyApplication syncs it), here from this server.
        WebViewInstance.getInstance().syncWhiteList(app);
        // The sync answers asynchronously; this polls until the stored list holds the server's
        // host followed by the configured one, in that order.
        CircleServer.waitFor(() -> List.of("www.portal.example", "api.media.example").equals(
                WhiteListStore.getObject(app, "white", "list", new TypeToken<List<String>>() {})));
        ShadowWebView listed = open("https://www.portal.example/p");
        assertEquals("https://www.portal.example/p", listed.getLastLoadedUrl());
        // A listed host gets both bridge interfaces.
        assertNotNull(listed.getJavascriptInterface("JSMethods"));
        assertNotNull(listed.getJavascriptInterface("CommonJS"));

        // An unlisted host still loads, since no app list is stored here; it only lacks the
        // bridge.
        ShadowWebView other = open("https://other.example/p");
        assertEquals("https://other.example/p", other.getLastLoadedUrl());
        assertNull(other.getJavascriptInterface("JSMethods"));
        // Exactly one white-list request for both openings: opening a page does not sync again.
        assertEquals(1, server.to("/facade/app/white/list").size());
    }

    @Test
    public void aPageOutsideTheAppListDoesNotOpen() {
        // With hasApplist true, the stored "applist" list decides which hosts may open at all.
        WhiteListStore.putBoolean(app, "white", "hasApplist", true);
        WhiteListStore.save(app, "white", List.of("www.portal.example"), "applist");
        ShadowWebView page = open("https://other.example/p");
        // No URL was loaded; a dialog is shown instead.
        assertNull(page.getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPageWithoutAHostSuchAsAboutBlankFinishesWithoutACrash() {
        LinkActivity activity = Robolectric.buildActivity(LinkActivity.class,
                new Intent(app, LinkActivity.class).putExtra("url", "https://other.example/p")).setup().get();
        // about:blank has no host; the test passes if setViewTitle, called as onPageFinished would
        // call it, returns without throwing.
        activity.webView.loadUrl("about:blank");
        // What onPageFinished does with a fully loaded page: its host names neither title nor domain.
        ((WebLinkClient) shadowOf(activity.webView).getWebViewClient()).setViewTitle(activity.webView);
    }

    @Test
    public void eachDownloadThePageStartsIsOfferedUnderItsOwnName() {
        ShadowWebView page = open("https://other.example/p");
        // Two downloads in a row, each with an empty user agent and content disposition; the
        // latest dialog must name the second one.
        page.getDownloadListener().onDownloadStart("https://files.example/a.pdf", "", "", "application/pdf", 1);
        page.getDownloadListener().onDownloadStart("https://files.example/b.zip", "", "", "application/zip", 1);
        // The file name in the message is the last path segment of the second URL, "b.zip".
        assertEquals("是否下载文件\nb.zip？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }
}
