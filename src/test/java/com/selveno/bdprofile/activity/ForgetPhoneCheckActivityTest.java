/*
 * Serves the captcha config and SMS token endpoints from a CircleServer and drives
 * ForgetPhoneCheckActivity through its phone field, send button and submit button. The tests cover
 * the input-check toasts, a sent code leading to ResetPasswordActivity with token, phone and code
 * extras, a second request after a refusal going to the newly entered number, and the code being
 * requested directly when the config switches the captcha off.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import api.CircleServer;
import app.toast.ToastUtil;
import config.AppConfig;

import com.selveno.bdprofile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Password recovery, step 1: the phone is checked, an SMS code is sent, then step 2 opens with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPhoneCheckActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        // Captcha enabled by default; the token endpoint answers with the token sms-1.
        server = new CircleServer()
                .answer("/sms/api/short/getCaptchaConfig", CircleServer.ok("{\"captchaEnabled\":1}"))
                .answer("/sms/api/short/getToken", CircleServer.ok("\"sms-1\""));
        // Toasts need the application context.
        ToastUtil.setContext(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aValidPhoneGetsACodeAndTheCodeLeadsToTheNewPassword() throws Exception {
        ForgetPhoneCheckActivity activity = Robolectric.buildActivity(ForgetPhoneCheckActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.phone);
        TextView send = activity.findViewById(R.id.msg_btn);
        // A four-digit number is rejected before any request, and submitting before a code was
        // requested is rejected too.
        phone.setText("1234");
        send.performClick();
        assertEquals("请输入正确的手机号码", CircleServer.latestToast());
        activity.findViewById(R.id.sub_btn).performClick();
        assertEquals("请先获取验证码", CircleServer.latestToast());

        phone.setText("13800138000");
        send.performClick();
        // The send button stops being clickable once the code request has gone through, which is
        // the sign the test may go on.
        CircleServer.waitFor(() -> !send.isClickable());
        ((EditText) activity.findViewById(R.id.pwd)).setText("666666");
        // The value typed into the pwd field is passed on as the code extra.
        activity.findViewById(R.id.sub_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sms-1", next.getStringExtra("smsToken"));
        assertEquals("13800138000", next.getStringExtra("phone"));
        assertEquals("666666", next.getStringExtra("code"));
    }

    @Test
    public void aCodeAskedAgainGoesToTheNumberNowEntered() throws Exception {
        // Replaces the token route with a raw code-500 reply whose msg becomes the toast.
        server.answer("/sms/api/short/getToken", "{\"code\":500,\"msg\":\"该号码未注册\"}");
        ForgetPhoneCheckActivity activity = Robolectric.buildActivity(ForgetPhoneCheckActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.phone);
        TextView send = activity.findViewById(R.id.msg_btn);
        phone.setText("13800138000");
        send.performClick();
        CircleServer.waitFor(() -> "该号码未注册".equals(CircleServer.latestToast()));

        phone.setText("13900139000");
        send.performClick();
        CircleServer.waitFor(() -> server.to("/sms/api/short/getToken").size() == 2);
        // The second query carries the new phone, an empty templateCode and type 0.
        assertEquals("/sms/api/short/getToken?phone=13900139000&templateCode=&type=0",
                server.to("/sms/api/short/getToken").get(1).getPath());
    }

    @Test
    public void withTheCaptchaSwitchedOffTheCodeIsSentAtOnce() throws Exception {
        // Config switched to captcha off and a captcha id set; the id is static, so finally resets
        // it for other tests.
        server.answer("/sms/api/short/getCaptchaConfig", CircleServer.ok("{\"captchaEnabled\":0}"));
        AppConfig.captchaId = "captcha-1";
        try {
            ForgetPhoneCheckActivity activity = Robolectric.buildActivity(ForgetPhoneCheckActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.phone)).setText("13800138000");
            activity.findViewById(R.id.msg_btn).performClick();
            // The test passes as soon as exactly one token request has arrived.
            CircleServer.waitFor(() -> server.to("/sms/api/short/getToken").size() == 1);
        } finally {
            AppConfig.captchaId = null;
        }
    }
}
