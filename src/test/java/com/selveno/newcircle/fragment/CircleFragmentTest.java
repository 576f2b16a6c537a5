/*
 * Tests the circle tab built by FragmentFactory and supplies helpers the other screen tests share:
 * HostActivity as an empty screen, host to put a fragment into it, and layout to size a view tree
 * by hand. The first test checks that the header strip of recommended circles sits above the topic
 * cards, that a like raises the shown count, and that tapping a card opens its topic. The second
 * checks that a pull-to-refresh still ends when the recommendations request fails.
 */
package com.selveno.newcircle.fragment;

import static api.CircleServer.ok;
import static api.CircleServer.page;
import static api.CircleServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.TopicDetailActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;
import app.circle.CircleModule;
import app.view.FragmentFactory;

/** The circle tab (page type 31): recommended circles above the topic cards, a like, a topic opened. */
@RunWith(RobolectricTestRunner.class)
public class CircleFragmentTest {
    /**
     * initView builds the only content, an empty FrameLayout with id android.R.id.custom, which is
     * the container host adds fragments to.
     */
    public static class HostActivity extends BaseActivity {
        @Override
        public void initView() {
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.custom);
            setContentView(root);
        }
    }

    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Hosts fragment in a screen and lays its view out on a phone-sized window. */
    public static HostActivity host(BaseFragment fragment) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists when host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        return activity;
    }

    /**
     * Width is fixed at 1080 and height may grow up to 6000; the view is then placed at its
     * measured height, so a tree that wants 2400 ends up 1080 by 2400.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void showsRecommendedCirclesAndTopicsLikesAndOpensATopic() throws Exception {
        server.answer("/circle/api/circle/hot", ok("[{\"id\":\"c1\",\"name\":\"摄影\"},{\"id\":\"c2\",\"name\":\"跑步\"}]"))
                .answer("/circle/api/theme/page", page(
                        "{\"id\":\"t1\",\"userName\":\"小王\",\"content\":\"晨跑\",\"type\":0,\"likes\":2,\"virtualLikes\":1,\"liked\":0}",
                        "{\"id\":\"t2\",\"userName\":\"小李\",\"content\":\"日落\",\"type\":0}"))
                .answer("/circle/api/theme/like", ok("null"));
        CircleModule.getInstance().setup();
        // Page type 31 is the circle tab; the assert below checks the factory made a
        // CircleFragment.
        BaseFragment fragment = FragmentFactory.createFragment(5, 31, "{}", 0);
        assertTrue(fragment instanceof CircleFragment);
        HostActivity activity = host(fragment);

        RecyclerView list = fragment.getView().findViewById(R.id.rv_topic);
        // Three items: the recommended-circles header plus the two topics.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(server.to("/circle/api/theme/page").get(0).getPath().contains("pageNum=1&pageSize=20"));
        layout(fragment.getView());
        RecyclerView strip = list.getChildAt(0).findViewById(R.id.rv_hot);
        assertEquals(2, strip.getAdapter().getItemCount());
        // At 1080 wide both hot circles fit, so both rows are laid out.
        assertEquals("both circles side by side", 2, strip.getChildCount());

        View first = list.getChildAt(1);
        assertEquals("晨跑", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        // The shown count is likes plus virtualLikes, 2 + 1 = 3; after the like it becomes 4.
        assertEquals("3", ((TextView) first.findViewById(R.id.tv_zan)).getText().toString());
        first.findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "4".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_zan)).getText().toString()));
        assertEquals("/circle/api/theme/like?id=t1", server.to("/circle/api/theme/like").get(0).getPath());

        // Row 2 is t2, because row 0 is the header.
        list.getChildAt(2).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t2", opened.getStringExtra("themeId"));
    }

    @Test
    public void aPullToRefreshEndsWhenTheRecommendationsFail() throws Exception {
        // Only hot is answered, with a failing code, so the first load shows its msg as a toast.
        server.answer("/circle/api/circle/hot", "{\"code\":500,\"msg\":\"服务繁忙\"}");
        CircleModule.getInstance().setup();
        BaseFragment fragment = FragmentFactory.createFragment(5, 31, "{}", 0);
        host(fragment);
        waitFor(() -> "服务繁忙".equals(CircleServer.latestToast()));
        SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.refresh);
        refresh.autoRefresh();
        // Idles the main looper in 50 ms steps, up to 100 steps, until the layout reports it is
        // refreshing.
        for (int i = 0; i < 100 && refresh.getState() != RefreshState.Refreshing; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A second hot request shows the refresh reached the server.
        waitFor(() -> server.to("/circle/api/circle/hot").size() == 2);
        for (int i = 0; i < 100 && refresh.getState() != RefreshState.None; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep lets work off the main thread progress, as idleFor only advances the
            // looper's own clock.
            Thread.sleep(10);
        }
        // The failure must still end the refresh, leaving the state None.
        assertEquals(RefreshState.None, refresh.getState());
    }
}
