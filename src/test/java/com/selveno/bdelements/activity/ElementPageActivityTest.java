/*
 * Follows an in-app page link from AppNavigator to the fragment ElementPageActivity shows, with a
 * CircleServer answering the page lookup. The activity is built from the Intent that openUrl
 * started. The test then waits until the fragment container is filled, because the page
 * description arrives over the network. The second test saves a host whitelist and checks that the
 * LinkFragment's WebView has its JSMethods bridge for the whitelisted page, but has lost it once
 * its client has been asked about a link to another host.
 */
package com.selveno.bdelements.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import api.CircleServer;
import com.selveno.bdconnector.data.WhiteListStore;
import com.selveno.bdelements.R;
import com.selveno.bdelements.fragment.LinkFragment;
import java.util.List;
import java.util.Map;
import navigation.AppNavigator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The app's link bdy://page?id= (the My tab's "我是主角"): the page of that id, as the server describes it. */
@RunWith(RobolectricTestRunner.class)
public class ElementPageActivityTest {

    @Test
    public void aPageLinkOpensThePageOfItsIdBuiltFromItsTypeAndConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server answers with type 3 and a config carrying a link, and the test expects type 3
        // to become a LinkFragment.
        CircleServer server = new CircleServer().answer("/facade/app/tab/single", CircleServer.ok(
                "{\"id\":373,\"type\":3,\"title\":\"我是主角\",\"config\":\"{\\\"link\\\":\\\"https://app.portal.example/p\\\"}\"}"));
        try {
            // Under Robolectric, openUrl only records the started Intent, so the next lines build
            // the activity from it by hand.
            AppNavigator.openUrl("bdy://page?id=373", app);
            Intent started = shadowOf(app).getNextStartedActivity();
            ElementPageActivity page = Robolectric.buildActivity(ElementPageActivity.class, started).setup().get();
            // The fragment is added only after the server's answer is handled, so the test polls
            // for it.
            CircleServer.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);

            Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertTrue(shown instanceof LinkFragment);
            // The id from the link, 373, reaches the fragment's arguments as an int.
            assertEquals(373, shown.getArguments().getInt("id"));
            assertEquals("我是主角", ((TextView) page.findViewById(R.id.page_title_text)).getText().toString());
            // The lookup request carries the id as a query parameter on the single-page path.
            assertEquals("/facade/app/tab/single?id=373", server.to("/facade/app/tab/single").get(0).getPath());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aLinkToAHostOutsideTheWhiteListTakesTheBridgeAwayBeforeItsPageLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only app.portal.example is on the list, saved under the preferences named white that the
        // finally block clears.
        WhiteListStore.save(app, "white", List.of("app.portal.example"), "list");
        CircleServer server = new CircleServer().answer("/facade/app/tab/single", CircleServer.ok(
                "{\"id\":373,\"type\":3,\"title\":\"我是主角\",\"config\":\"{\\\"link\\\":\\\"https://app.portal.example/p\\\"}\"}"));
        try {
            AppNavigator.openUrl("bdy://page?id=373", app);
            ElementPageActivity page = Robolectric.buildActivity(ElementPageActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            CircleServer.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
            LinkFragment link = (LinkFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            ShadowWebView web = shadowOf(link.webView);
            assertNotNull(web.getJavascriptInterface("JSMethods"));

            // The page's link to another site: the WebView asks its client before it loads that page.
            assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(link.webView, new WebResourceRequest() {
                // A main-frame GET with a user gesture and no headers. Only the URL's host differs
                // from the whitelisted page.
                public Uri getUrl() { return Uri.parse("https://other.example/q"); }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return true; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return Map.of(); }
            }));
            assertNull(web.getJavascriptInterface("JSMethods"));
        } finally {
            server.shutdown();
            // Removes the whitelist written at the start, even when an assertion failed.
            app.getSharedPreferences("white", 0).edit().clear().commit();
        }
    }
}
