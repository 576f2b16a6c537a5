/*
 * Builds a two-page adapter over plain fragments with titles and sets it on a ViewPager inside a
 * live activity. It then checks the page count, a page title, and that the fragment of the
 * selected page is added and resumed. The pager gets an id and joins the content view before the
 * adapter is set. A layout pass and executePendingTransactions run before fragment state is read.
 */
package com.selveno.bdviews.adapter;

import static org.junit.Assert.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickFragmentPageAdapterTest {

    @Test
    public void eachPageShowsItsFragmentUnderItsTitle() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment articles = new Fragment();
        Fragment videos = new Fragment();
        QuickFragmentPageAdapter<Fragment> adapter = new QuickFragmentPageAdapter<>(
                activity.getSupportFragmentManager(), List.of(articles, videos), new String[]{"文章", "视频"});
        ViewPager pager = new ViewPager(activity);
        // A view built in code has no id, and a FragmentManager finds a fragment's container by
        // its id, so one is set by hand.
        pager.setId(0x7f7f0001);
        activity.setContentView(pager);
        pager.setAdapter(adapter);

        assertEquals(2, adapter.getCount());
        assertEquals("视频", adapter.getPageTitle(1));
        // No smooth scroll, so no animation has to run before the layout below.
        pager.setCurrentItem(1, false);
        pager.measure(0, 0);
        pager.layout(0, 0, 400, 800);
        // Flushes the transactions started during layout so the fragment's state can be asserted
        // at once.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue("the current page's fragment is added", videos.isAdded());
        assertTrue(videos.isResumed());
    }
}
