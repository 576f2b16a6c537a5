/*
 * Opens MediaGroupActivity for one group id and waits until the server's media list fills its
 * RecyclerView. It then checks the query the activity built, taps a row and checks the page that
 * tap starts.
 */
package com.selveno.bdarticles.activity;

import static api.CircleServer.ok;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.ArticleFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.CircleServer;

/** A media group: its sources; a tap opens a source's page. */
@RunWith(RobolectricTestRunner.class)
public class MediaGroupActivityTest {
    /**
     * Each test gets a fresh server, shut down after it, so the requests a test inspects are only
     * its own.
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

    @Test
    public void listsTheGroupsSourcesAndOpensOne() throws Exception {
        // Two sources are served, yet the list waits for three items, so the adapter holds one row
        // beyond the sources.
        server.answer("/background/api/media/all", ok("[{\"id\":\"m1\",\"name\":\"日报\"},{\"id\":\"m2\",\"name\":\"晚报\"}]"));
        // The group id travels as the groupId extra and turns up in the request query below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaGroupActivity.class).putExtra("groupId", "g7");
        MediaGroupActivity activity = Robolectric.buildActivity(MediaGroupActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        settle(() -> list.getAdapter().getItemCount() == 3);
        // The groupId extra becomes groupIds, while status=1 and shows=1 appear without any input
        // from the test.
        assertEquals("/background/api/media/all?groupIds=g7&status=1&shows=1", server.requests.get(0).getPath());

        // Row 1 is tapped, and the started intent carries position 1, the tapped row's adapter
        // position.
        ArticleFragmentTest.row(list, 1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("position", -1));
    }
}
