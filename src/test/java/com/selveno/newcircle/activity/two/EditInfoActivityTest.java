/*
 * Opens the profile editor with a HomePageInfor built by Gson from JSON and checks the nickname,
 * sex and masked phone it shows. It then changes the nickname through its dialog, waits for the
 * label to show the new name, checks that the update body carries it, and checks that the server's
 * message was toasted. The update and the profile read are both answered by the local server, the
 * latter already holding the new name.
 */
package com.selveno.newcircle.activity.two;

import static api.CircleServer.latestToast;
import static api.CircleServer.ok;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.selveno.newcircle.R;
import com.selveno.newcircle.bean.HomePageInfor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.CircleServer;

/** Editing one's profile from the home page's data: the values shown, a new nickname saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheProfileAndSavesANewNickname() throws Exception {
        // The update answer has no data, while the profile answer already holds the new name, so
        // the label can show it only once the profile is read again.
        server.answer("/circle/api/user/updateHomePage", "{\"code\":200,\"msg\":\"修改成功\"}")
                .answer("/circle/api/user/homePage", ok("{\"id\":\"u1\",\"name\":\"大王\",\"sex\":0,\"phone\":\"13812345678\"}"));
        MyHomePageActivityTest.signIn("u1");
        // The object is built by Gson from JSON, as a server answer would be, so the test depends
        // on the bean's field names matching the JSON keys.
        HomePageInfor info = new Gson().fromJson("{\"id\":\"u1\",\"name\":\"小王\",\"sex\":0,\"phone\":\"13812345678\"}", HomePageInfor.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class).putExtra("data", info);
        EditInfoActivity activity = Robolectric.buildActivity(EditInfoActivity.class, intent).setup().get();

        TextView nick = activity.findViewById(R.id.tv_nick_value);
        assertEquals("小王", nick.getText().toString());
        // sex 0 is expected to show as "男".
        assertEquals("男", ((TextView) activity.findViewById(R.id.tv_sex_value)).getText().toString());
        // The phone is masked keeping the first three and last four digits: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", ((TextView) activity.findViewById(R.id.tv_phone_value)).getText().toString());

        activity.findViewById(R.id.rl_nick).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_nickname)).setText("大王");
        // The entered name is sent only on the dialog's sure button.
        dialog.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "大王".contentEquals(nick.getText()));
        String body = server.to("/circle/api/user/updateHomePage").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"name\":\"大王\""));
        assertEquals("修改成功", latestToast());
    }
}
