/*
 * Drives the login screen under Robolectric against a CircleServer that answers the
 * captcha-config, SMS-token, login and user endpoints. The server is built fresh before each test
 * and shut down after it. The helpers open the screen through the app navigator, fill and submit
 * the form, and pull single fields out of the multipart login body. With these, each test checks
 * both what was sent and the session and stored user that follow. The tests cover password login
 * started from the main screen's My tab, SMS-code login with its phone check and countdown, and
 * the refusals for missing consent, empty fields and a server error.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import api.CircleServer;
import app.session.LoginManager;
import app.util2.PrivacyPrefs;

import com.galretix.yun.MainActivity;
import com.galretix.yun.MainActivityTest;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdprofile.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The login screen: by password from the My tab, by SMS code, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Public so other tests can reuse it; the tests look up the server's recorded login requests
     * by this path.
     */
    public static final String LOGIN = "/authorization/entrance/login/v2";
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    /** The stand-in's answers to a login: the captcha settings, the tokens and the user. */
    public static CircleServer loginServer() throws Exception {
        // Each answer is keyed by path, and a later answer call for the same path replaces it, as
        // the refusal test does for LOGIN.
        return new CircleServer()
                .answer("/sms/api/short/getCaptchaLoginConfig", CircleServer.ok("{\"captchaEnabled\":1}"))
                .answer("/sms/api/short/getToken", CircleServer.ok("\"sms-1\""))
                .answer(LOGIN, CircleServer.ok("{\"access_token\":\"a1\",\"refresh_token\":\"r1\"}"))
                .answer("/background/api/user/app/isLogin", CircleServer.ok("{\"id\":\"u1\",\"name\":\"云朵\"}"));
    }

    /** Opens the login screen as AppNavigator.toLogin does from activity. */
    public static LoginActivity open(Activity activity) {
        // toLogin starts an intent from the given activity rather than returning one, so the
        // intent is read back from that activity's shadow.
        navigation.AppNavigator.toLogin(activity);
        // Building from the captured intent gives the screen the same extras a real launch would
        // carry.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** Types username and password, ticks the agree box (if not yet) and taps login. */
    public static void submit(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        CheckBox agree = login.findViewById(R.id.agree_check);
        // performClick toggles the box, so an unconditional click would untick it on a second
        // submit from the same screen.
        if (!agree.isChecked()) agree.performClick();
        login.findViewById(R.id.login_button).performClick();
    }

    /** The value of the multipart part name in body. */
    private static String part(String body, String name) {
        // Skips lazily from the part's name header to the first blank line, then captures up to
        // the next carriage return; for name="username", headers, CRLF CRLF, 13800138000, CRLF,
        // group 1 is 13800138000.
        Matcher m = Pattern.compile("name=\"" + name + "\"[\\s\\S]*?\\r\\n\\r\\n([^\\r]*)").matcher(body);
        // A missing part gives null, which lets a test assert that a field was not sent at all.
        return m.find() ? m.group(1) : null;
    }

    @Before
    public void setUp() throws Exception {
        server = loginServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aPasswordLoginFromTheMyTabShowsTheUserThere() throws Exception {
        // The deep link is bound to MainActivity explicitly, so the main screen opens on the tab
        // its query selects, and the nickname view there is read next.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bdrm://main?tab=5")).setClass(app, MainActivity.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link).setup();
        MainActivityTest.idle(0);
        TextView nickname = main.get().findViewById(com.galretix.yun.R.id.nickname);
        assertEquals("点击登录", nickname.getText().toString());
        nickname.performClick();
        Intent toLogin = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        submit(login, "13800138000", "secret1");
        // A successful login finishes the screen, so the request and the user fetch below have
        // already been recorded.
        CircleServer.waitFor(login::isFinishing);

        String body = server.to(LOGIN).get(0).getBody().readUtf8();
        assertEquals("13800138000", part(body, "username"));
        assertEquals("secret1", part(body, "password"));
        // The password path sends loginType 1; the SMS test below expects 2.
        assertEquals("1", part(body, "loginType"));
        assertEquals("false", part(body, "register"));
        // No captcha result is sent, even though the captcha config answered captchaEnabled 1.
        assertNull(part(body, "lotNumber"));
        assertTrue(LoginManager.getInstance(app).isLoggedIn());
        assertEquals("u1", UserSave.getUser(app).getId());
        // Ticking the agree box in submit is persisted as consent.
        assertTrue(PrivacyPrefs.isAgree(app));
        // The main screen (singleTask) comes back at tab 1; the My tab shows the user once shown again.
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // newIntent hands the intent to the existing main activity instead of building a second
        // one.
        main.newIntent(toMain);
        MainActivityTest.idle(0);
        main.get().bottomTab.getChildAt(4).performClick();
        MainActivityTest.idle(0);
        // This is the same TextView read before the login, so the text changes on the original
        // view.
        assertEquals("云朵", nickname.getText().toString());
    }

    @Test
    public void anSmsLoginSendsTheCodeAndSignsInWithIt() throws Exception {
        // Any plain activity can serve as the launching context.
        LoginActivity login = open(Robolectric.buildActivity(Activity.class).setup().get());
        login.findViewById(R.id.login_switch).performClick();
        // The switch puts the screen into code mode, which changes how the send and login buttons
        // behave.
        assertEquals(LoginActivity.LOGIN_CODE, login.loginType);
        TextView send = login.findViewById(R.id.msg_btn);
        ((EditText) login.findViewById(R.id.login_username)).setText("1380013800");
        // A ten-digit number is refused with a toast before any request is made.
        send.performClick();
        assertEquals("请输入正确的手机号码", CircleServer.latestToast());
        ((EditText) login.findViewById(R.id.login_username)).setText("13800138000");
        send.performClick();
        // Sending disables the button and starts the countdown, whose first tick shows 59 seconds.
        CircleServer.waitFor(() -> !send.isClickable());
        assertEquals("59s重新获取", send.getText().toString());
        // The phone travels in the token request's query.
        assertTrue(server.to("/sms/api/short/getToken").get(0).getPath().contains("phone=13800138000"));

        // With an empty code the SMS path gives its own toast, not the password screen's
        // empty-field message.
        submit(login, "13800138000", "");
        assertEquals("验证码不能为空", CircleServer.latestToast());
        submit(login, "13800138000", "666666");
        CircleServer.waitFor(login::isFinishing);
        String body = server.to(LOGIN).get(0).getBody().readUtf8();
        assertEquals("2", part(body, "loginType"));
        // In code mode the code is sent in the password part.
        assertEquals("666666", part(body, "password"));
        assertTrue(LoginManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void emptyFieldsTheAgreeBoxAndAWrongPasswordAreRefused() throws Exception {
        LoginActivity login = open(Robolectric.buildActivity(Activity.class).setup().get());
        // Consent is checked first: with the box unticked and both fields empty, only the
        // agreement toast appears.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("请先阅读并同意用户协议和隐私政策", CircleServer.latestToast());
        submit(login, "13800138000", "");
        assertEquals(login.getString(R.string.login_input_empty), CircleServer.latestToast());
        // Neither refusal reached the server.
        assertTrue(server.requests.isEmpty());

        // The replacement answer carries code 500 and a message in its body.
        server.answer(LOGIN, "{\"code\":500,\"msg\":\"用户名或密码错误\"}");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        // The button is enabled again once the failed request returns, so the toast and state
        // below are settled.
        CircleServer.waitFor(() -> login.findViewById(R.id.login_button).isEnabled());
        assertEquals("用户名或密码错误", CircleServer.latestToast());
        assertFalse(LoginManager.getInstance(app).isLoggedIn());
        assertFalse(login.isFinishing());
        // After a failed login, no user fetch is made.
        assertTrue(server.to("/background/api/user/app/isLogin").isEmpty());
    }
}
