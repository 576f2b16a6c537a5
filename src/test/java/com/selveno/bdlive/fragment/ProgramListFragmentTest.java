/*
 * Builds a ProgramListFragment over a three-program day whose timestamps are set relative to the
 * current second, hosts it in a test activity, and records every listener callback as one string
 * in a shared list. The tests assert on that list to see what the fragment plays by itself on
 * opening, what a row click plays, and when a reload reports the day as over. Row state labels are
 * read by binding adapter rows directly rather than through layout.
 */
package com.selveno.bdlive.fragment;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragmentTest;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Program;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.stream.TimelineStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A day's guide: what is on air plays live, earlier programs play back, later ones wait. */
@RunWith(RobolectricTestRunner.class)
public class ProgramListFragmentTest {
    /**
     * Shared by every callback and by both tests; the first test clears it between phases so each
     * assertion sees only the calls from that phase.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Seconds, to match the string timestamps the Program holds: the first program ran from
     * now-7200 to now-3600, the second spans now (now-60 to now+600), and the third starts at
     * now+3600.
     */
    private final long now = System.currentTimeMillis() / 1000;

    private ProgramListFragment open(String date, boolean first) {
        Program program = new Program();
        program.setTime(new ArrayList<>(Arrays.asList("08:00", "09:00", "23:00")));
        program.setName(new ArrayList<>(Arrays.asList("早间新闻", "正在播出", "晚间剧场")));
        // Start and end stamps are lists parallel to the time and name lists, so index i of every
        // list describes the same program.
        program.setStartTimeStamp(new ArrayList<>(Arrays.asList("" + (now - 7200), "" + (now - 60), "" + (now + 3600))));
        program.setEndTimeStamp(new ArrayList<>(Arrays.asList("" + (now - 3600), "" + (now + 600), "" + (now + 7200))));
        Bundle args = new Bundle();
        args.putSerializable("program", program);
        args.putString("date", date);
        args.putBoolean("first", first);
        args.putString("url", "http://127.0.0.1:9/tv/c1.m3u8");
        args.putString("auth", "key");
        ProgramListFragment fragment = new ProgramListFragment();
        fragment.setArguments(args);
        // Set before the fragment is committed, so the calls it makes while being created are
        // recorded too.
        fragment.setProgramListener(new ProgramListFragment.ProgramListener() {
            @Override
            public void onDayChanged(boolean following) {
                calls.add("day " + following);
            }

            @Override
            public void onPlay(TimelineStream stream, boolean live, boolean same) {
                // Title, live flag and livestart together show which program started and from
                // which second.
                calls.add("play " + stream.getTitle() + " " + live + " " + stream.getLivestart());
            }

            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onPlayRequest(TimelineStream stream, boolean live, String date, int index, int liveIndex, boolean same) {
                calls.add("request " + date + " " + index + " " + liveIndex);
            }
        });
        BaseFragmentTest.HostActivity host = Robolectric.buildActivity(BaseFragmentTest.HostActivity.class).setup().get();
        // commitNow runs the fragment's creation synchronously, so the callbacks it makes on
        // opening are already in calls when open returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        return fragment;
    }

    private RecyclerView.ViewHolder row(ProgramListFragment fragment, int position) {
        RecyclerView list = fragment.requireView().findViewById(R.id.program_list);
        // A fresh holder of view type 0 bound straight to the position, which reads a row's
        // content without the RecyclerView laying anything out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void todaysGuidePlaysWhatIsOnAirAndEarlierProgramsFromTheTimeline() {
        ProgramListFragment fragment = open("2026-12-18", true);
        // With first set, opening refreshes, plays the on-air program live from now-60, then
        // requests with index -1 and live index 1.
        assertEquals(Arrays.asList("refresh", "play 正在播出 true " + (now - 60), "request 2026-12-18 -1 1"), calls);
        assertEquals("回看", ((TextView) row(fragment, 0).itemView.findViewById(R.id.program_state)).getText().toString());
        assertEquals("预告", ((TextView) row(fragment, 2).itemView.findViewById(R.id.program_state)).getText().toString());

        calls.clear();
        // The ended first program plays as playback (live false) from its own start, now-7200, and
        // the request carries index 0 while the live index stays 1.
        row(fragment, 0).itemView.performClick();
        assertEquals(Arrays.asList("refresh", "play 早间新闻 false " + (now - 7200), "request 2026-12-18 0 1"), calls);
        // A freshly bound row shows as selected, so the click's selection is kept in the adapter's
        // state rather than only on the clicked view.
        assertTrue(row(fragment, 0).itemView.isSelected());
    }

    @Test
    public void anotherDaysGuidePlaysNothingByItselfAndTodaysTellsWhenTheDayIsOver() {
        ProgramListFragment other = open("2026-12-17", false);
        // With first false the guide neither plays on opening nor on reload.
        assertTrue(calls.isEmpty());
        other.reload();
        assertTrue(calls.isEmpty());

        // Today's guide, opened yesterday and following the live program, finds the day over.
        ProgramListFragment today = open("2020-01-01", true);
        calls.clear();
        today.reload();
        assertEquals(Arrays.asList("day true"), calls);
    }
}
