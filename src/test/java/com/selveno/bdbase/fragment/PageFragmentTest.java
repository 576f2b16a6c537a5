/*
 * Adds an AutoRefreshFragment subclass to BaseFragmentTest's host with arguments keyed by
 * FragmentFactory's constants. It checks that the channel id, config string and page name reach
 * the fragment's fields. It also checks that autoRefresh runs on the first show and not again
 * after a hide and show.
 */
package com.selveno.bdbase.fragment;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.selveno.bdbase.R;

import app.view.FragmentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A channel page reads FragmentFactory's arguments and loads itself once, when first shown. */
@RunWith(RobolectricTestRunner.class)
public class PageFragmentTest {

    public static class ChannelPage extends AutoRefreshFragment {
        /**
         * The only record of refreshes: it is incremented once per autoRefresh call.
         */
        int autoRefreshes;

        @Override
        public int getLayout() {
            return R.layout.fragment_blank;
        }

        @Override
        public void autoRefresh() {
            autoRefreshes++;
        }
    }

    @Test
    public void aPageTakesItsConfigAndRefreshesItselfOnlyTheFirstTimeItIsShown() {
        BaseFragmentTest.HostActivity host = Robolectric.buildActivity(BaseFragmentTest.HostActivity.class).setup().get();
        ChannelPage page = new ChannelPage();
        Bundle args = new Bundle();
        args.putInt(FragmentFactory.keyId, 42);
        args.putString(FragmentFactory.keyConfig, "{\"ids\":7}");
        args.putString(FragmentFactory.keyPageName, "视频");
        page.setArguments(args);

        // After this synchronous commit, the fields are filled from the arguments and the first
        // show has refreshed once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, page).commitNow();
        assertEquals(42, page.channelId);
        assertEquals("{\"ids\":7}", page.params);
        assertEquals("视频", page.pageName);
        assertEquals(1, page.autoRefreshes);

        // A hide and show, which BaseFragmentTest shows does re-notify visibility, must leave the
        // count at 1.
        host.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(page).commitNow();
        assertEquals(1, page.autoRefreshes);
    }
}
