/*
 * Creates a topic page through FragmentFactory with config id 4. Its page request is answered with
 * an intro, a picture and a config string that is itself JSON holding two channels. The fragment
 * turns that inner string into tabs, one page per entry, each titled by its show_name. Each tab
 * loads its articles from artlistNoElem, which here answers with no records.
 */
package com.selveno.bdarticles.fragment;

import static api.CircleServer.ok;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.CircleServer;
import app.view.FragmentFactory;

/** A topic page (page type 12): its introduction, and one tab of articles per configured channel. */
@RunWith(RobolectricTestRunner.class)
public class SubjectFragmentTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
        ArticleSdkConfig.getInstance().init(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheIntroductionAndATabPerChannel() throws Exception {
        // The config field is a JSON string nested inside JSON, which is why its quotes are
        // escaped twice.
        server.answer("/cms/app/subject/page", ok("{\"intro\":\"专题介绍\",\"pic\":\"p\",\"config\":\"[{\\\"show_name\\\":\\\"动态\\\",\\\"channelid\\\":21},{\\\"show_name\\\":\\\"评论\\\",\\\"channelid\\\":22}]\"}"))
                .answer("/cms/app/channel/artlistNoElem", ok("{\"records\":[]}"));
        SubjectFragment fragment = (SubjectFragment) FragmentFactory.createFragment(2, 12, "{\"ids\":4}", 0);
        ArticleFragmentTest.host(fragment);
        ViewPager pager = fragment.getView().findViewById(R.id.view_pager);
        // The pager's adapter is awaited because it appears only after the page answer is handled.
        settle(() -> pager.getAdapter() != null);
        // The ids value from the factory config becomes the id query of the page request.
        assertEquals("/cms/app/subject/page?id=4", server.to("/cms/app/subject/page").get(0).getPath());
        // The introduction is shown with its first line indented by five spaces.
        assertEquals("     专题介绍", ((TextView) fragment.getView().findViewById(R.id.describe)).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        // Titles follow the order of the entries, so page 1 carries the second channel's
        // show_name.
        assertEquals("评论", pager.getAdapter().getPageTitle(1).toString());
        settle(() -> server.to("/cms/app/channel/artlistNoElem").size() >= 1);
        // The first tab's channel id 21 is expected in the body of the first article request.
        assertTrue(server.to("/cms/app/channel/artlistNoElem").get(0).getBody().readUtf8().contains("\"channelid\":21"));
    }
}
