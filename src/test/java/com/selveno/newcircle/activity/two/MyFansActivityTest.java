/*
 * Opens the fans screen, which asks the server for page 1 of 20 and lists the answer's users by
 * name. After a layout pass it taps the second row and checks that the user's home page is
 * launched with that row's id.
 */
package com.selveno.newcircle.activity.two;

import static api.CircleServer.ok;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.newcircle.R;
import com.selveno.newcircle.fragment.CircleFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;

/** The viewer's fans, as the home page's fans count opens them: names from the server, a fan opens their home page. */
@RunWith(RobolectricTestRunner.class)
public class MyFansActivityTest {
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
    public void listsUsersAndOpensOne() throws Exception {
        // The answer's data is a plain array with id and name, with no paging wrapper.
        server.answer("/circle/api/user/fans", ok("[{\"id\":\"u2\",\"name\":\"小李\"},{\"id\":\"u3\",\"name\":\"老张\"}]"));
        MyFansActivity activity = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_follow);
        // Rows arrive asynchronously, so the test polls until both are in the adapter.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("/circle/api/user/fans?pageNum=1&pageSize=20", server.to("/circle/api/user/fans").get(0).getPath());
        // The layout pass is what creates the row views that getChildAt reads.
        CircleFragmentTest.layout(activity.getWindow().getDecorView());

        View second = list.getChildAt(1);
        assertEquals("老张", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        // The userId extra must be the second record's id, u3, which shows that the row is bound
        // to its own record.
        second.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyHomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("u3", home.getStringExtra("userId"));
    }
}
