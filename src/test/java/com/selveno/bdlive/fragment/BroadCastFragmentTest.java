/*
 * Checks the broadcast page that FragmentFactory builds for type 19, with two radio channels, an
 * auth answer and an all-day program list. shownLists counts the program_list views shown anywhere
 * under the root. The test expects exactly one after the first load, after tapping the second
 * channel, and after picking the second day. CircleFragmentTest helpers host and lay out the
 * fragment.
 */
package com.selveno.bdlive.fragment;

import static api.CircleServer.ok;
import static api.CircleServer.waitFor;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.newcircle.fragment.CircleFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import api.CircleServer;
import app.view.FragmentFactory;

/** The broadcast page (type 19): after a channel or a day switch only the new channel's or day's programmes show. */
@RunWith(RobolectricTestRunner.class)
public class BroadCastFragmentTest {
    /**
     * Set inside the test and shut down in tearDown.
     */
    private CircleServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Recursive walk that counts each program_list view whose isShown is true, which also needs
     * every ancestor to be visible, so lists hidden under an earlier channel or day add nothing.
     */
    private static int shownLists(View view) {
        int count = view.getId() == R.id.program_list && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += shownLists(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void aChannelOrDaySwitchShowsOneProgrammeList() throws Exception {
        server = new CircleServer()
                .answer("/live/api/domain/getGroupDomain", ok("[{\"id\":\"21\",\"name\":\"交通广播\",\"types\":2,\"timeShiftDays\":3,"
                        + "\"pull\":\"{\\\"m3u8\\\":\\\"http://127.0.0.1:9/fm/21.m3u8\\\"}\"},"
                        + "{\"id\":\"22\",\"name\":\"音乐广播\",\"types\":2,\"timeShiftDays\":3,"
                        + "\"pull\":\"{\\\"m3u8\\\":\\\"http://127.0.0.1:9/fm/22.m3u8\\\"}\"}]"))
                .answer("/live/api/domain/getOauth", ok("\"{\\\"pullKey\\\":\\\"k\\\",\\\"refer\\\":\\\"r\\\"}\""))
                .answer("/live/api/program/getNewProgram", ok("[{\"day\":\"\",\"time\":[\"全天\"],\"name\":[\"音乐不间断\"],"
                        + "\"startTimeStamp\":[\"0\"],\"endTimeStamp\":[\"4102444800\"],\"pullDomain\":[\"\"]}]"));
        // Overlay permission is granted in the shadow settings before the fragment is built.
        ShadowSettings.setCanDrawOverlays(true);
        // Type 19 with a broadcast value of 2 must yield a BroadCastFragment.
        BaseFragment fragment = FragmentFactory.createFragment(306, 19, "{\"broadcast\":\"2\"}", 0);
        assertTrue(fragment instanceof BroadCastFragment);
        CircleFragmentTest.host(fragment);
        View root = fragment.requireView();
        waitFor(() -> shownLists(root) == 1);

        RecyclerView channels = root.findViewById(R.id.program_scroll);
        // Layout creates the channel list's view holders, so that position 1 can be found.
        CircleFragmentTest.layout(root);
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A second program request marks the channel switch; the wait also requires
        // fragmentsByDate to hold exactly one entry.
        waitFor(() -> server.to("/live/api/program/getNewProgram").size() == 2
                && ((BroadCastFragment) fragment).fragmentsByDate.size() == 1);
        assertEquals(1, shownLists(root));

        android.widget.GridView days = root.findViewById(R.id.date_table);
        // performItemClick picks the second day as a user's tap would.
        days.performItemClick(days.getChildAt(1), 1, days.getItemIdAtPosition(1));
        // The new day brings fragmentsByDate to two entries, yet only one list may show.
        waitFor(() -> ((BroadCastFragment) fragment).fragmentsByDate.size() == 2);
        assertEquals(1, shownLists(root));
    }
}
