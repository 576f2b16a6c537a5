/*
 * Tests the vertical video feed screen, which gets its first videos through the data extra and the
 * list to continue through interface. One test checks the first page's text and that the shared
 * player is given its video URL. Another checks that the follow feed keeps asking for the next
 * page as the user reaches the last item, and a third checks that full-screen mode carries over to
 * the next page. The static text helper finds a TextView by its exact text anywhere in a view
 * tree, and shows turns that into a yes or no.
 */
package com.selveno.newcircle.activity.two;

import static api.CircleServer.page;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import player.PlayerManager;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.bean.TopIcDetailNew;
import com.selveno.newcircle.fragment.CircleFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;

import api.CircleServer;

/** The video feed as a home card opens it (the "all" list of video themes): the first page shows its theme and plays its video. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * Only the follow-feed test registers an answer; the other two tests make the screen ask
     * nothing of it.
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

    static boolean shows(View view, String text) {
        return text(view, text) != null;
    }

    @Test
    public void showsTheFirstThemeAndPlaysItsVideo() throws Exception {
        // The one theme comes in the intent, serialized as an ArrayList, so no fetch is needed to
        // show it.
        ArrayList<TopIcDetailNew> videos = new ArrayList<>();
        videos.add(new Gson().fromJson("{\"id\":\"t1\",\"userName\":\"小王\",\"title\":\"晨跑\",\"type\":2,\"video\":\"https://v/1.mp4\",\"comment\":4}", TopIcDetailNew.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("data", (Serializable) videos).putExtra("interface", "all");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        // The decor view is laid out on each poll so the pager's page has views to search.
        waitFor(() -> {
            CircleFragmentTest.layout(root);
            return shows(root, "晨跑");
        });
        assertTrue(shows(root, "小王"));
        // The comment count 4 is shown with a label, so the exact text "评论 4" is looked for.
        assertTrue(shows(root, "评论 4"));
        // The player is looked up by the activity's toString key, and its current view's source is
        // the first theme's video URL.
        VideoView player = PlayerManager.getInstance(activity.toString()).getCurrentVideoView();
        assertEquals("https://v/1.mp4", player.getDataSourceObject());
    }

    @Test
    public void theFollowFeedAsksForTheFollowingPageEachTime() throws Exception {
        server.answer("/circle/api/theme/followed", page("{\"id\":\"t2\",\"title\":\"日落\",\"type\":2,\"video\":\"https://v/2.mp4\"}"));
        ArrayList<TopIcDetailNew> videos = new ArrayList<>();
        videos.add(new Gson().fromJson("{\"id\":\"t1\",\"title\":\"晨跑\",\"type\":2,\"video\":\"https://v/1.mp4\"}", TopIcDetailNew.class));
        // FollowFragment hands its adapter the page after the one it showed: 2 after a first page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("data", (Serializable) videos).putExtra("page", 2).putExtra("interface", "follow");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();

        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // Two items means the followed page (t2) was appended after the one theme passed in.
        waitFor(() -> pager.getAdapter().getItemCount() == 2);
        // The first request uses the page extra as given, 2.
        assertEquals("/circle/api/theme/followed?pageNum=2&pageSize=10", server.to("/circle/api/theme/followed").get(0).getPath());
        // Moving to the last item makes the screen ask for the page after it, 3.
        pager.setCurrentItem(1, false);
        waitFor(() -> server.to("/circle/api/theme/followed").size() == 2);
        assertEquals("/circle/api/theme/followed?pageNum=3&pageSize=10", server.to("/circle/api/theme/followed").get(1).getPath());
    }

    /**
     * Depth-first: the view itself is checked first, then each child in order, so the first match
     * in that order wins; null when nothing matches or when the text matches only in part.
     */
    static TextView text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void inFullScreenTheNextPageAlsoShowsTheWayBack() throws Exception {
        ArrayList<TopIcDetailNew> videos = new ArrayList<>();
        videos.add(new Gson().fromJson("{\"id\":\"t1\",\"title\":\"晨跑\",\"type\":2,\"video\":\"https://v/1.mp4\"}", TopIcDetailNew.class));
        videos.add(new Gson().fromJson("{\"id\":\"t2\",\"title\":\"日落\",\"type\":2,\"video\":\"https://v/2.mp4\"}", TopIcDetailNew.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("data", (Serializable) videos).putExtra("interface", "all");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // A ViewPager2's first child is its internal RecyclerView, which holds the built pages.
        RecyclerView pages = (RecyclerView) ((ViewPager2) activity.findViewById(R.id.view_pager)).getChildAt(0);
        waitFor(() -> {
            CircleFragmentTest.layout(root);
            // Waits until page 1 is built beside page 0, so its state can be checked after the
            // move.
            return pages.findViewHolderForAdapterPosition(1) != null;
        });
        // Full screen is entered from page 0's own control.
        text(pages.findViewHolderForAdapterPosition(0).itemView, "全屏").performClick();
        // What the end of the first video does (playNext): the pager moves on to the page built beside it.
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Laid out again so page 1 reflects the state after the move.
        CircleFragmentTest.layout(root);
        View page = pages.findViewHolderForAdapterPosition(1).itemView;
        // Page 1 shows its exit control, and the box holding its title is hidden.
        assertEquals(View.VISIBLE, text(page, "退出全屏").getVisibility());
        assertEquals(View.GONE, ((View) text(page, "日落").getParent()).getVisibility());
    }
}
