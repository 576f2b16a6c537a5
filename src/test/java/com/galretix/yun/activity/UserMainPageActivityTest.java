package com.galretix.yun.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import api.CircleServer;
import app.session.ActivityStack;

import com.galretix.yun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's page: the user and the counts load, and the follow button shows the follow state. */
@RunWith(RobolectricTestRunner.class)
public class UserMainPageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer()
                .answer("/background/api/feign/one", CircleServer.ok("{\"id\":\"u7\",\"name\":\"乙\"}"))
                .answer("/circle/api/theme/getNewNum",
                        CircleServer.ok("{\"follow\":1,\"like\":3,\"followNum\":4,\"pub\":5,\"fans\":6}"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        ActivityStack.getInstance().getActivityList().clear();
    }

    @Test
    public void anotherUsersPageShowsTheUserAndCounts() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserMainPageActivity.start(host, "u7");
        UserMainPageActivity activity = Robolectric.buildActivity(UserMainPageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView fans = activity.findViewById(R.id.fans_count);
        CircleServer.waitFor(() -> "6".contentEquals(fans.getText()));
        assertEquals("乙", ((TextView) activity.findViewById(R.id.nickname)).getText().toString());
        assertEquals("TA还没有设置个性签名", ((TextView) activity.findViewById(R.id.signature)).getText().toString());
        TextView follow = activity.findViewById(R.id.follow);
        assertEquals("已关注", follow.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.edit_btn).getVisibility());
        assertTrue(server.to("/circle/api/theme/getNewNum").get(0).getPath().contains("userId=u7"));
    }
}
