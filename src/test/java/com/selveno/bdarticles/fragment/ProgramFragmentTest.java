/*
 * Hosts a program schedule for page id 7 against canned answers for the day list and for one day's
 * detail. The day list comes first. The fragment then fetches the first day's detail by its id,
 * and the test waits until the fragment's articles field holds that detail's two articles. The
 * first cell of the date strip is read last.
 */
package com.selveno.bdarticles.fragment;

import static api.CircleServer.ok;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;
import app.view.FragmentFactory;

/** A program schedule page: its days, newest first, and the first day's programs under its video. */
@RunWith(RobolectricTestRunner.class)
public class ProgramFragmentTest {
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
    public void showsTheDaysAndTheFirstDaysPrograms() throws Exception {
        server.answer("/facade/app/ppc/page", ok("{\"list\":[{\"id\":31,\"yearNum\":2024,\"monthNum\":5,\"dayNum\":2},"
                + "{\"id\":30,\"yearNum\":2024,\"monthNum\":5,\"dayNum\":1}],\"min\":\"2024-04-01\",\"max\":\"2024-05-02\"}"))
                .answer("/facade/app/ppc/getById", ok("{\"url\":\"http://127.0.0.1:9/p.mp4\",\"articles\":[" + ArticleFragmentTest.articles(2) + "]}"));
        Bundle args = new Bundle();
        args.putInt(FragmentFactory.keyId, 7);
        ProgramFragment fragment = ProgramFragment.newInstance(args);
        ArticleFragmentTest.host(fragment);
        // articles may still be null before the detail arrives, so the check guards against null.
        settle(() -> fragment.articles != null && fragment.articles.size() == 2);
        // The page id from the bundle is sent as pageId on the day-list request.
        assertTrue(server.to("/facade/app/ppc/page").get(0).getPath().contains("pageId=7"));
        // The first listed day has id 31, so the detail request asks for id=31 rather than 30.
        assertEquals("/facade/app/ppc/getById?id=31", server.to("/facade/app/ppc/getById").get(0).getPath());
        RecyclerView dates = fragment.getView().findViewById(R.id.date_selector);
        // The cell joins monthNum and dayNum with a dot, so month 5 and day 2 show as 5.2.
        assertEquals("5.2", ((TextView) ArticleFragmentTest.row(dates, 0).itemView.findViewById(R.id.date)).getText().toString());
    }
}
