/*
 * Drives the channel editing screen against pages stored locally through PageStore. In the test
 * data, the pages with commended 2 and 1 start under my channels and the one with 0 starts under
 * more channels. The first test adds and removes channels, presses back, and checks both the
 * result handed to the caller and what PageDataSource reads back from storage. The second checks
 * that tapping one of my channels outside edit mode picks it and finishes the screen. The helpers
 * read rows straight from the two LinearLayouts by child index.
 */
package com.selveno.bdelements.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;

import java.util.ArrayList;
import java.util.List;

import channel.PageDataSource;
import channel.PageStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelEditActivityTest {

    @Test
    public void addingAndRemovingChannelsIsStoredAndHandedBack() {
        PageStore store = new PageStore(RuntimeEnvironment.getApplication());
        store.insert(page("{\"id\":1,\"title\":\"要闻\",\"commended\":2}"));
        store.insert(page("{\"id\":2,\"title\":\"本地\",\"commended\":1}"));
        store.insert(page("{\"id\":3,\"title\":\"体育\",\"commended\":0}"));
        ChannelEditActivity activity = Robolectric.buildActivity(ChannelEditActivity.class).setup().get();
        assertEquals(List.of("要闻", "本地"), titles(activity, R.id.my_channels));
        assertEquals(List.of("体育"), titles(activity, R.id.more_channels));

        // Adding from more channels works before edit mode is switched on. Edit mode is turned on
        // only afterwards, for the removal.
        click(activity, R.id.more_channels, 0);                  // 体育 is added
        activity.findViewById(R.id.edit_btn).performClick();
        // That tap leaves 要闻 in place, so index 1 in the next click still points at 本地.
        click(activity, R.id.my_channels, 0);                    // 要闻 cannot be taken off
        click(activity, R.id.my_channels, 1);                    // 本地 is taken off
        assertEquals(List.of("要闻", "体育"), titles(activity, R.id.my_channels));
        assertEquals(List.of("本地"), titles(activity, R.id.more_channels));

        activity.findViewById(R.id.back_btn).performClick();

        // back_btn finishes with the activity's own RESULT_CODE.
        assertEquals(ChannelEditActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        ArrayList<Page> mine = data.getParcelableArrayListExtra("mychannels");
        assertEquals(2, mine.size());
        // The handed-back list keeps on-screen order: 要闻 first, then the added 体育 with id 3.
        assertEquals(Long.valueOf(3), mine.get(1).getId());
        // No channel was chosen by tapping, so selected comes back as -1, which differs from the
        // default 0 passed here.
        assertEquals(-1, data.getLongExtra("selected", 0));
        List<Integer> stored = new ArrayList<>();
        // The callback must run before requestChannels returns, because stored is checked right
        // afterwards with no waiting.
        new PageDataSource(RuntimeEnvironment.getApplication()).requestChannels(new PageDataSource.PageDataCallback() {
            @Override
            public void onLoaded(List<Page> pages) {
                for (Page page : pages) stored.add(page.getCommended());
            }

            @Override
            public void error() {
            }

            @Override
            public void finish() {
            }
        });
        // Read in insertion order, the stored values show 要闻 still at 2, 本地 moved down to 0 and 体育
        // moved up to 1.
        assertEquals(List.of(2, 0, 1), stored);
    }

    @Test
    public void tappingOneOfMyChannelsOutsideEditModeChoosesIt() {
        new PageStore(RuntimeEnvironment.getApplication()).insert(page("{\"id\":5,\"title\":\"财经\",\"commended\":1}"));
        ChannelEditActivity activity = Robolectric.buildActivity(ChannelEditActivity.class).setup().get();

        click(activity, R.id.my_channels, 0);

        assertTrue(activity.isFinishing());
        // The chosen page's id comes back as a long extra named selected.
        assertEquals(5, shadowOf(activity).getResultIntent().getLongExtra("selected", 0));
    }

    private static Page page(String json) {
        return new Gson().fromJson(json, Page.class);
    }

    /**
     * The index counts children of the LinearLayout, so it shifts as rows move between the two
     * lists.
     */
    private static void click(ChannelEditActivity activity, int list, int index) {
        ((LinearLayout) activity.findViewById(list)).getChildAt(index).performClick();
    }

    /**
     * Each child is cast to TextView, so a row of any other view type would throw
     * ClassCastException here.
     */
    private static List<String> titles(ChannelEditActivity activity, int list) {
        LinearLayout layout = activity.findViewById(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            titles.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return titles;
    }
}
