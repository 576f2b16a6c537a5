/*
 * Drives the profile screen end to end against a local CircleServer: the test signs user u1 in,
 * opens MyHomePageActivity through its own start method from a bare host screen, and checks the
 * profile fields, the works list and the edit button. signIn is shared with the other screen tests
 * in this package, which call it before anything that needs a logged-in user.
 */
package com.selveno.newcircle.activity.two;

import static api.CircleServer.ok;
import static api.CircleServer.page;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.newcircle.R;
import com.selveno.newcircle.bean.HomePageInfor;
import com.selveno.newcircle.fragment.CircleFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;
import app.session.LoginManager;

/** The signed-in user's own home page, as "my page" opens it with the user's id: profile, works, then edit. */
@RunWith(RobolectricTestRunner.class)
public class MyHomePageActivityTest {
    /**
     * A fresh server per test, created in setUp and shut down in tearDown, so answers and recorded
     * requests never carry over between tests.
     */
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Signs user id in, as the login screen leaves it. */
    public static void signIn(String id) {
        Context context = RuntimeEnvironment.getApplication();
        // Only id is set, and it is pasted into the JSON text as is, so it must hold no quote or
        // backslash.
        UserSave.save(context, new Gson().fromJson("{\"id\":\"" + id + "\"}", User.class));
        // Both the saved user and the login flag are set, matching what a finished login leaves.
        LoginManager.getInstance(context).setLogin(true);
    }

    @Test
    public void showsOwnProfileAndWorksAndOpensEdit() throws Exception {
        server.answer("/circle/api/user/homePage", ok("{\"id\":\"u1\",\"name\":\"小王\",\"autograph\":\"爱跑步\",\"followCount\":3,\"fansCount\":5,\"likeCount\":8}"))
                .answer("/circle/api/user/circleRole", ok("{\"isCircleMaster\":0}"))
                .answer("/circle/api/theme/works", page("{\"id\":\"t1\",\"title\":\"晨跑\",\"type\":0}"))
                .answer("/circle/api/theme/liked", page());
        signIn("u1");
        CircleFragmentTest.HostActivity host = Robolectric.buildActivity(CircleFragmentTest.HostActivity.class).setup().get();
        // start only fires an intent from the host; that intent is taken back and built into the
        // real activity so it carries exactly the extras start put in.
        MyHomePageActivity.start(host, "u1");
        MyHomePageActivity activity = Robolectric.buildActivity(MyHomePageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // The profile arrives asynchronously, so the test polls until the name is bound before
        // reading the other fields.
        waitFor(() -> "小王".contentEquals(((TextView) activity.findViewById(R.id.tv_name)).getText()));
        assertEquals("/circle/api/user/homePage?userId=u1", server.to("/circle/api/user/homePage").get(0).getPath());
        assertEquals("爱跑步", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
        // fansCount is 5 while followCount is 3 and likeCount 8, so this catches a field bound to
        // the wrong count.
        assertEquals("5", ((TextView) activity.findViewById(R.id.tv_fans_count)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_edit).getVisibility());
        // Layout is forced on each poll; the list should count one item because works answers t1
        // and liked answers an empty page.
        waitFor(() -> {
            CircleFragmentTest.layout(activity.getWindow().getDecorView());
            RecyclerView works = activity.findViewById(R.id.rv);
            return works != null && works.getAdapter() != null && works.getAdapter().getItemCount() == 1;
        });

        activity.findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the loaded profile, not just the id, under "data".
        assertEquals("小王", ((HomePageInfor) edit.getSerializableExtra("data")).getName());
    }
}
