/*
 * Checks step two of password recovery against a server whose forget endpoint answers with a null
 * body. A confirmation that does not match is refused with a toast. A matching one is sent with
 * the step-one token, and the screen then finishes and starts the login screen. ToastUtil gets the
 * application context in setUp so that the toasts can be read.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import api.CircleServer;
import app.toast.ToastUtil;

import com.selveno.bdprofile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Password recovery, step 2: the new password, typed twice, is sent with step 1's code; then login. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        // A null body is the success answer here; the screen needs no data back.
        server = new CircleServer().answer("/authorization/forget", CircleServer.ok("null"));
        ToastUtil.setContext(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void twoDifferentPasswordsAreRefusedAndAMatchingOneIsSentThenLoginOpens() throws Exception {
        // The extras carry step one's SMS token, phone and code, which the screen sends with the
        // new password.
        Intent intent = new Intent(app, ResetPasswordActivity.class)
                .putExtra("smsToken", "sms-1").putExtra("phone", "13800138000").putExtra("code", "666666");
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.new_pwd)).setText("abc123");
        ((EditText) activity.findViewById(R.id.confirm_pwd)).setText("abc124");
        activity.findViewById(R.id.sub_btn).performClick();
        // The mismatch is caught on the screen, before any request is made.
        assertEquals("两次输入的密码不一致", CircleServer.latestToast());

        ((EditText) activity.findViewById(R.id.confirm_pwd)).setText("abc123");
        activity.findViewById(R.id.sub_btn).performClick();
        // The screen finishes only after the forget request succeeds.
        CircleServer.waitFor(activity::isFinishing);
        String query = server.to("/authorization/forget").get(0).getPath();
        // The token must appear in the request path; the path is the assert message, so a failure
        // prints it.
        assertTrue(query, query.contains("sms-1"));
        // The login screen is compared by class name string.
        assertEquals("com.selveno.bdprofile.activity.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
