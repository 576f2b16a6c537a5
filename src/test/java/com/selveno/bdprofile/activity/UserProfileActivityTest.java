/*
 * Checks the profile editor. A stored user named with the old name and a logged-in LoginManager
 * are set up first. The form must show that name. After editing and tapping save, the update
 * request must carry the new name, and the user the server returns must replace the stored one.
 * The stored user and the singleton are cleared in tearDown.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.widget.EditText;

import api.CircleServer;
import app.session.LoginManager;
import app.toast.ToastUtil;

import com.google.gson.Gson;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Editing the profile: the stored user fills the form, a save sends it and stores the answer. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        // The answer also carries a signature field, so the stored user is whatever the server
        // returns, not only what was typed.
        server = new CircleServer().answer("/background/api/user/updateMy",
                CircleServer.ok("{\"id\":\"1\",\"name\":\"新名\",\"autograph\":\"签名\"}"));
        UserSave.save(app, new Gson().fromJson("{\"id\":\"1\",\"name\":\"旧名\"}", User.class));
        LoginManager.instance = null;
        // The editor is opened as a logged-in user.
        LoginManager.getInstance(app).setLogin(true);
        ToastUtil.setContext(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        UserSave.clear(app);
        LoginManager.instance = null;
    }

    @Test
    public void theNameIsEditedSentAndStored() throws Exception {
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.nickname);
        assertEquals("旧名", name.getText().toString());
        name.setText("新名");
        activity.findViewById(R.id.sub_btn).performClick();
        // The screen finishes after the update succeeds and its answer is stored.
        CircleServer.waitFor(activity::isFinishing);
        assertTrue(server.to("/background/api/user/updateMy").get(0).getBody().readUtf8().contains("新名"));
        // The stored user now holds the server's name.
        assertEquals("新名", UserSave.getUser(app).getName());
    }
}
