/*
 * Hosts the media feed with page id 4 against a server whose answer mixes two articles with one
 * element. It checks how the rows are mixed, the first request and the next-page request. Paging
 * carries the ordertime of the last article, so after a page that ends at 800 the next request
 * asks from 800.
 */
package com.selveno.bdarticles.fragment;

import static api.CircleServer.ok;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.ElementWithView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.CircleServer;
import app.view.FragmentFactory;

/** The media feed (page type 5): articles and page elements mixed, paged by the last article's time. */
@RunWith(RobolectricTestRunner.class)
public class MediaAllFragmentTest {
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
    public void mixesArticlesAndElementsAndPagesOnFromTheLastArticle() throws Exception {
        server.answer("/cms/app/media/mediaAllList", ok("[{\"clientContentId\":\"a1\",\"title\":\"第一\",\"ordertime\":900},"
                + "{\"elementid\":99,\"config\":\"{}\"},{\"clientContentId\":\"a2\",\"title\":\"第二\",\"ordertime\":800}]"));
        Bundle args = new Bundle();
        args.putInt(FragmentFactory.keyId, 4);
        MediaAllFragment fragment = MediaAllFragment.newInstance(args);
        ArticleFragmentTest.host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.artlist);
        // The server answers every page alike, and the short list may ask for its next page by itself.
        settle(() -> fragment.adapter.getItemCount() >= 3);
        // Index 1 is the element from the answer, so the list keeps the order of the response,
        // with elements between articles.
        assertTrue(fragment.adapter.items.get(1) instanceof ElementWithView);
        assertEquals("第二", ((TextView) ArticleFragmentTest.row(list, 2).itemView.findViewById(R.id.article_title)).getText().toString());
        // The first request sends ordertime -1 with isfirst true, size 10 and the page id 4 from
        // the bundle.
        assertEquals("/cms/app/media/mediaAllList?ordertime=-1&size=10&pageid=4&isfirst=true&isRefresh=false", server.requests.get(0).getPath());

        // onLoadMore is called directly instead of by scrolling the list.
        fragment.onLoadMore();
        settle(() -> server.requests.size() >= 2);
        // Only the prefix is compared. a2 has ordertime 800, so the next page starts there with
        // isfirst false.
        assertTrue(server.requests.get(1).getPath().startsWith("/cms/app/media/mediaAllList?ordertime=800&size=10&pageid=4&isfirst=false"));
    }
}
