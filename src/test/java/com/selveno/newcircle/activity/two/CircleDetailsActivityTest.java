/*
 * Opens a circle's page as AppNavigator.openCircleMain does, with the numeric id 7, and checks the
 * header against the server's answer. The circle record, the member list and an empty theme page
 * are served separately; name, counts and joined state come from the first request, and the
 * owner's name from the second. Tapping the owner row must start CircleMembersActivity with the
 * circle id and the owner's record as extras.
 */
package com.selveno.newcircle.activity.two;

import static api.CircleServer.ok;
import static api.CircleServer.page;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selveno.newcircle.R;
import com.selveno.newcircle.bean.CiecleDetailsCircleMemberList;
import com.selveno.newcircle.fragment.CircleFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;
import navigation.AppNavigator;

/** A circle's page as the web bridge opens it by id: header, counts and owner from the server; owner row opens the members. */
@RunWith(RobolectricTestRunner.class)
public class CircleDetailsActivityTest {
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
    public void showsTheCircleItsOwnerAndOpensTheMembers() throws Exception {
        // memberNum 12 and themeNum 3 are expected to become "12人已加入•3篇内容", and joined "1", a
        // string here, shows "已加入"; in the member list the role-2 entry comes first and is the one
        // the owner row must show.
        server.answer("/circle/api/circle/one", ok("{\"id\":\"7\",\"name\":\"摄影\",\"describes\":\"拍照的人\",\"joined\":\"1\",\"memberNum\":12,\"themeNum\":3}"))
                .answer("/circle/api/circle/members", ok("[{\"userId\":\"u1\",\"role\":2,\"userName\":\"老张\"},{\"userId\":\"u2\",\"role\":0,\"userName\":\"小王\"}]"))
                .answer("/circle/api/theme/new", page());
        CircleFragmentTest.HostActivity host = Robolectric.buildActivity(CircleFragmentTest.HostActivity.class).setup().get();
        // The navigator takes the id as a number, yet the members request and the members extra
        // both carry it as the string "7".
        AppNavigator.openCircleMain(host, 7);
        CircleDetailsActivity activity = Robolectric.buildActivity(CircleDetailsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        waitFor(() -> "摄影".contentEquals(((TextView) activity.findViewById(R.id.tv_name)).getText()));
        assertEquals("12人已加入•3篇内容", ((TextView) activity.findViewById(R.id.tv_people_content)).getText().toString());
        assertEquals("已加入", ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());
        // The owner's name comes from a second request that can finish after the header, so it
        // gets its own wait.
        waitFor(() -> "老张".contentEquals(((TextView) activity.findViewById(R.id.tv_owner_name)).getText()));
        assertEquals("/circle/api/circle/members?circleId=7", server.to("/circle/api/circle/members").get(0).getPath());

        activity.findViewById(R.id.ll_owner_members).performClick();
        Intent members = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleMembersActivity.class.getName(), members.getComponent().getClassName());
        assertEquals("7", members.getStringExtra("circleId"));
        // The owner's record travels as the Serializable extra "data", so the members screen gets
        // the whole object and not only an id.
        assertEquals("老张", ((CiecleDetailsCircleMemberList) members.getSerializableExtra("data")).getUserName());
    }
}
