/*
 * Tests the settings screen of a user who signed in through the real login screen against a local
 * server that also answers logout and account deletion. setUp performs the login and opens the
 * settings from a host activity. The tests then click the rows and check the server calls, the
 * result code, the cleared session and the toasts. The push test swaps PushSettingClient.instance
 * for a fake that always fails, and puts the old one back afterwards.
 */
package com.galretix.yun.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import api.CircleServer;
import app.pushsetting.PushSettingClient;
import app.session.LoginManager;

import com.galretix.yun.R;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdprofile.activity.LoginActivity;
import com.selveno.bdprofile.activity.LoginActivityTest;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushSettingCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings of a signed-in user: the rows show, logout signs out, the account can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;
    private MySettingActivity settings;

    @Before
    public void setUp() throws Exception {
        // loginServer supplies the login answers; logout and deleteUser both reply with code 200,
        // so each action takes its success path.
        server = LoginActivityTest.loginServer()
                .answer("/authorization/logout", "{\"code\":200,\"msg\":\"success\"}")
                .answer("/lnbdylog/api/log/deleteUser", "{\"code\":200,\"msg\":\"success\"}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity login = LoginActivityTest.open(host);
        LoginActivityTest.submit(login, "13800138000", "secret1");
        // Settings are opened only after the login screen finishes, so they start with a signed-in
        // user.
        CircleServer.waitFor(login::isFinishing);
        MySettingActivity.launch(host);
        settings = Robolectric.buildActivity(MySettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void theRowsShowAndLogoutSignsTheUserOut() throws Exception {
        assertEquals("当前版本：1.0", text(R.id.curr_version));
        // Only the unit is checked, since the cache size depends on what is on disk.
        assertTrue(text(R.id.cache_size).endsWith("B"));
        assertEquals("撤回隐私授权", text(R.id.cancel_agree_text));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.account_logout_container).getVisibility());

        settings.findViewById(R.id.logout).performClick();
        CircleServer.waitFor(settings::isFinishing);
        assertEquals(1, server.to("/authorization/logout").size());
        // RESULT_OK with the finish tells the screen that opened the settings that the user has
        // signed out.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertFalse(LoginManager.getInstance(app).isLoggedIn());
        assertNull(UserSave.getUser(app));
    }

    @Test
    public void deletingTheAccountAsksFirstThenTellsTheServer() throws Exception {
        settings.findViewById(R.id.delete).performClick();
        // Still empty here: the first click only opens the confirmation dialog, and the request
        // waits for confirm.
        assertTrue(server.to("/lnbdylog/api/log/deleteUser").isEmpty());
        ShadowDialog.getLatestDialog().findViewById(com.selveno.bdviews.R.id.confirm).performClick();
        CircleServer.waitFor(() -> "注销成功".equals(CircleServer.latestToast()));
        assertEquals(1, server.to("/lnbdylog/api/log/deleteUser").size());
    }

    @Test
    public void aFailedPushSwitchFlipsBackWithoutAskingAgain() throws Exception {
        // Holds the enable value of every switchPush call, in order.
        List<Boolean> requests = new ArrayList<>();
        // The push service answers later, as Umeng's does; here it fails (the device is offline),
        // up to ten times so that the run ends either way.
        PushSettingClient offline = new PushSettingClient(app) {
            @Override
            public void switchPush(boolean enable, UPushSettingCallback callback) {
                requests.add(enable);
                // A failure is posted only for the first nine calls. If reverting the switch asked
                // the service again, the fake would fail again and the list would grow, up to ten
                // entries; the expected [false] shows a single request.
                if (requests.size() < 10) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onFailure("-1", "offline"));
                }
            }
        };
        offline.pushAgent = PushAgent.getInstance(app);
        PushSettingClient saved = PushSettingClient.instance;
        // The fake replaces the shared instance, and the finally block restores the saved one so
        // that a failing assertion does not leave it in place for later tests.
        PushSettingClient.instance = offline;
        try {
            SwitchCompat msgSwitch = settings.findViewById(R.id.msg_switch);
            assertTrue(msgSwitch.isChecked());
            msgSwitch.performClick();
            // Runs the posted failure, which flips the switch back to checked and shows the toast.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(false), requests);
            assertTrue(msgSwitch.isChecked());
            assertEquals("关闭推送失败", CircleServer.latestToast());
        } finally {
            PushSettingClient.instance = saved;
        }
    }
}
