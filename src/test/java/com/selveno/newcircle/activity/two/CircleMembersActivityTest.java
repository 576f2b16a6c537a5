/*
 * Starts the members screen through its start helper with an owner record and a circle id, then
 * serves one page holding an owner (role 2) and a plain member (role 0). The owner is shown in its
 * own list and only the other record in the member list, whose follow label is set from
 * isFollowed. Tapping the member must open their home page with their user id.
 */
package com.selveno.newcircle.activity.two;

import static api.CircleServer.page;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** A circle's members, as its page opens them: the owner apart, the others below; a member opens their home page. */
@RunWith(RobolectricTestRunner.class)
public class CircleMembersActivityTest {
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
    public void showsOwnerAndMembersAndOpensAMember() throws Exception {
        // The page holds two records, yet the member list below is expected to hold one, so the
        // role-2 record is kept out of it.
        server.answer("/circle/api/circle/memberPage", page(
                "{\"id\":\"m1\",\"userId\":\"u1\",\"userName\":\"老张\",\"role\":2,\"isFollowed\":1}",
                "{\"id\":\"m2\",\"userId\":\"u2\",\"userName\":\"小王\",\"role\":0,\"isFollowed\":0}"));
        // Only the name is set on the owner record; that is all the owner row is checked for.
        CiecleDetailsCircleMemberList owner = new CiecleDetailsCircleMemberList();
        owner.setUserName("老张");
        CircleFragmentTest.HostActivity host = Robolectric.buildActivity(CircleFragmentTest.HostActivity.class).setup().get();
        CircleMembersActivity.start(host, owner, "c1");
        CircleMembersActivity activity = Robolectric.buildActivity(CircleMembersActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        RecyclerView masters = activity.findViewById(R.id.rv_circle_master);
        RecyclerView members = activity.findViewById(R.id.rv_circle_member);
        waitFor(() -> members.getAdapter().getItemCount() == 1);
        // The first request asks for page 1 with 20 per page, with the id passed to start as
        // circleId.
        assertEquals("/circle/api/circle/memberPage?circleId=c1&pageNum=1&pageSize=20", server.to("/circle/api/circle/memberPage").get(0).getPath());
        CircleFragmentTest.layout(activity.getWindow().getDecorView());
        assertEquals("老张", ((TextView) masters.getChildAt(0).findViewById(R.id.master_name)).getText().toString());
        View member = members.getChildAt(0);
        assertEquals("小王", ((TextView) member.findViewById(R.id.tv_name)).getText().toString());
        // isFollowed 0 is expected to show the "关注" label.
        assertEquals("关注", ((TextView) member.findViewById(R.id.tv_state)).getText().toString());

        // A click on the row, not on its label, opens the home page, and the user id extra is the
        // record's userId, not its id.
        member.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyHomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("u2", home.getStringExtra("userId"));
    }
}
