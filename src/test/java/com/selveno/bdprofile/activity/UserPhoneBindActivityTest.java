/*
 * Checks phone binding for a WeChat user who has no phone. The server answers the SMS-token,
 * WeChat-bind and user endpoints. The test types a phone, requests a code, enters the code and
 * submits. It then expects the bind request to carry the user's unionid, the returned access token
 * to be stored, and the session to be logged in. The LoginManager singleton and the stored user
 * are reset around each test so that no login state leaks between tests.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import api.CircleServer;
import app.session.LoginManager;
import app.toast.ToastUtil;

import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdprofile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A WeChat account without a phone: the phone is bound with an SMS code and the user is signed in. */
@RunWith(RobolectricTestRunner.class)
public class UserPhoneBindActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer()
                .answer("/sms/api/short/getToken", CircleServer.ok("\"sms-1\""))
                .answer("/authorization/entrance/wechat/bind", CircleServer.ok("{\"access_token\":\"acc\",\"refresh_token\":\"ref\"}"))
                .answer("/background/api/user/app/isLogin", CircleServer.ok("{\"id\":\"9\",\"name\":\"微信用户\"}"));
        // Clearing the singleton makes getInstance build a new LoginManager instead of reusing one
        // that an earlier test logged in.
        LoginManager.instance = null;
        ToastUtil.setContext(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        UserSave.clear(app);
        LoginManager.instance = null;
    }

    @Test
    public void theBoundPhoneSignsTheWeChatUserIn() throws Exception {
        WXUser user = new WXUser();
        // The unionid put into the intent extra is what the bind request must carry.
        user.setUnionid("un-1");
        Intent intent = new Intent(app, UserPhoneBindActivity.class).putExtra("user", user);
        UserPhoneBindActivity activity = Robolectric.buildActivity(UserPhoneBindActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.phone)).setText("13800138000");
        activity.findViewById(R.id.msg_btn).performClick();
        // Waits until the SMS token request is recorded before entering the code.
        CircleServer.waitFor(() -> !server.to("/sms/api/short/getToken").isEmpty());
        ((EditText) activity.findViewById(R.id.pwd)).setText("666666");
        // The submit tap is repeated on each pass until a bind request is recorded, so the test
        // does not rely on one tap being accepted.
        CircleServer.waitFor(() -> {
            activity.findViewById(R.id.sub_btn).performClick();
            return !server.to("/authorization/entrance/wechat/bind").isEmpty();
        });
        CircleServer.waitFor(activity::isFinishing);
        assertTrue(server.to("/authorization/entrance/wechat/bind").get(0).getPath().contains("unionid=un-1"));
        // The access token from the bind answer is what gets stored.
        assertEquals("acc", ConnectorDataUtil.getToken(app));
        assertTrue(LoginManager.getInstance(app).isLoggedIn());
    }
}
