/*
 * Opens LinkActivity on a page url, then calls its jsBridge methods directly as the page's script
 * would, checking their effects through Robolectric's activity and WebView shadows. open builds a
 * fresh, set-up activity for each test, so no state carries between them apart from what each test
 * stores.
 */
package app.jsbridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.newcircle.entity.CircleDetailData;

import conference.channel.ConferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The JSMethods a web page calls, in the web page screen that hosts them. */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeTest {

    @Test
    public void aPageThatNeedsALoginOpensTheLoginScreenOrGetsTheToken() {
        LinkActivity page = open();
        // With no saved user, needLogin returns null and starts the login screen.
        assertNull(page.jsBridge.needLogin());
        assertEquals("com.selveno.bdprofile.activity.LoginActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Once a user and tokens are saved, needLogin returns the access token and starts no
        // screen.
        UserSave.save(page, new Gson().fromJson("{\"id\":\"u1\"}", User.class));
        ConnectorDataUtil.saveTokens("tok-a", "tok-r", page);
        assertEquals("tok-a", page.jsBridge.needLogin());
        assertNull(shadowOf(page).getNextStartedActivity());

        assertEquals("tok-a", page.jsBridge.getToken());
        // Evaluating the script is posted to the main looper, so it must be idled before the
        // WebView shows the setToken call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:setToken('tok-a')", shadowOf(page.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pagesOpenTheConferenceListAndACircle() {
        LinkActivity page = open();
        // The conference module registers its screens at start (MyApplication).
        ConferenceManager.getInstance().registerCallbacks();
        page.jsBridge.conferenceListPage();
        assertEquals("com.selveno.bdconference.activity.ConferenceListActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The int circle id arrives in CircleDetailData as the string "5".
        page.jsBridge.openCircleMain(5);
        Intent circle = shadowOf(page).getNextStartedActivity();
        assertEquals("5", ((CircleDetailData) circle.getSerializableExtra("data")).getCircleId());
    }

    @Test
    public void aPageReadsThePushSwitchOfTheSettings() {
        LinkActivity page = open();
        // Without any saved setting the push switch reads as on.
        assertTrue(page.jsBridge.getPushStatus());
        // commit writes synchronously, so the next read sees the switch off.
        page.getSharedPreferences("upush", 0).edit().putBoolean("open", false).commit();
        assertFalse(page.jsBridge.getPushStatus());
    }

    private static LinkActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class)
                .putExtra("url", "https://pages.example/form.html");
        return Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
    }
}
