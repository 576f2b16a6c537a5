/*
 * Checks the invite screen against answers for the user's code, whether the user can still be
 * invited, and a failing invited call. Once the code and the inviter controls show, the test
 * copies the code to the clipboard and sends an inviter's code. For the sent code it checks only
 * the request, not how the screen handles the error answer.
 */
package com.selveno.bdintegral.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ClipboardManager;
import android.view.View;

import api.CircleServer;
import app.session.LoginManager;
import app.toast.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Invite friends: the user's code with its QR, copying it, and entering an inviter's code. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer()
                .answer("/operatingtools/api/invitefriends/code", CircleServer.ok("\"AB12\""))
                .answer("/operatingtools/api/invitefriends/canBeInvited", CircleServer.ok("true"))
                .answer("/operatingtools/api/invitefriends/invited", "{\"code\":205,\"msg\":\"邀请码无效\"}");
        LoginManager.instance = null;
        LoginManager.getInstance(app).setLogin(true);
        // ToastUtil is given the application context before any screen is built.
        ToastUtil.setContext(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        LoginManager.instance = null;
    }

    @Test
    public void theCodeShowsCanBeCopiedAndAnInvitersCodeIsSent() throws Exception {
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The invite button should be visible together with the code, after the canBeInvited
        // answer of true.
        CircleServer.waitFor(() -> "AB12".contentEquals(activity.inviteCodeText.getText())
                && activity.invitedButton.getVisibility() == View.VISIBLE);
        // A drawable on the QR image shows that the code was rendered into an image.
        assertNotNull(activity.qrCodeImage.getDrawable());

        activity.copyCodeButton.performClick();
        // The clipboard's first item must hold exactly the code text.
        assertEquals("AB12", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        activity.invitedCodeInput.setText("CD34");
        activity.invitedButton.performClick();
        CircleServer.waitFor(() -> !server.to("/operatingtools/api/invitefriends/invited").isEmpty());
        // The inviter's code is sent as a code query parameter.
        assertTrue(server.to("/operatingtools/api/invitefriends/invited").get(0).getPath().contains("code=CD34"));
    }
}
