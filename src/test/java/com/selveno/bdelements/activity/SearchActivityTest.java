/*
 * Exercises the search screen against stored history in SearchHistoryDao and a local MockWebServer
 * set as api.base. The tests cover the history list, keyword suggestions fetched while typing, an
 * empty search refused with a toast, and a search of a preset word that shows the served articles.
 * Word lists and article titles are read straight from the views. rows idles the main looper and
 * lays the list out before reading it, and the article test reuses the settle and row helpers from
 * ArticleFragmentTest.
 */
package com.selveno.bdelements.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.fragment.ArticleFragmentTest;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.search.Search;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.toast.ToastUtil;
import dao.SearchHistoryDao;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base", server.url("/").toString());
        ToastUtil.setContext(app);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    @Test
    public void theHistoryShowsEarlierWordsLatestFirst() {
        SearchHistoryDao dao = new SearchHistoryDao(app);
        // The second insert is the newer entry, so it is expected at the top.
        dao.insert(new Search("1", "旧词"));
        dao.insert(new Search("2", "新词"));

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();

        assertEquals(List.of("新词", "旧词"), rows(activity));
    }

    @Test
    public void inKeywordModeTypingShowsTheServersSuggestions() throws Exception {
        // The suggest endpoint returns a plain array of strings under data, expected in the order
        // served.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"code\":200,\"data\":[\"天气预报\",\"天气\"]}"));
        // keyWord true selects the suggestion mode this test relies on.
        Intent intent = new Intent(app, SearchActivity.class).putExtra("keyWord", true);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.search_text)).setText("天气");

        // Suggestions arrive after a network round trip, so the rows are polled.
        waitFor(() -> rows(activity).equals(List.of("天气预报", "天气")));
        // The typed text is sent URL-encoded as UTF-8 in the keyword parameter.
        assertEquals("/globalsearch/api/article/suggest?keyword=%E5%A4%A9%E6%B0%94", server.takeRequest().getPath());
    }

    @Test
    public void anEmptyBoxWithTheDefaultHintIsNotSearched() {
        // There are no intent extras, so the box holds no text, only its default hint.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();

        activity.findViewById(R.id.search_btn).performClick();

        // The toast uses a custom view, so its text is read from the message TextView in the views
        // module's layout.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(com.selveno.bdviews.R.id.message);
        assertEquals("查询内容不能为空", message.getText().toString());
        // A refused search adds nothing to the history.
        assertTrue(new SearchHistoryDao(app).getAll().isEmpty());
    }

    @Test
    public void aSearchOfThePresetWordShowsTheServedArticles() throws Exception {
        // Two articles of type 0, of which only the titles are checked.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"code\":200,\"data\":["
                + "{\"clientContentId\":\"s1\",\"divcol\":\"d\",\"title\":\"供暖启动\",\"type\":0,\"publishedTime\":1766043600000},"
                + "{\"clientContentId\":\"s2\",\"divcol\":\"d\",\"title\":\"地铁开通\",\"type\":0,\"publishedTime\":1766040000000}]}"));
        // preset supplies the word, so pressing search with no typing searches it.
        Intent intent = new Intent(app, SearchActivity.class).putExtra("preset", "今日要闻");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        activity.findViewById(R.id.search_btn).performClick();

        // Polled through ArticleFragmentTest's settle, with the expected titles as the condition.
        ArticleFragmentTest.settle(() -> titles(activity).equals(List.of("供暖启动", "地铁开通")));
        // The preset word goes URL-encoded in key, asking for page 1 with size 10.
        assertEquals("/cms-kafka/search/title?key=%E4%BB%8A%E6%97%A5%E8%A6%81%E9%97%BB&page=1&size=10", server.takeRequest().getPath());
    }

    /** The titles of the article rows shown in the page container. */
    private static List<String> titles(SearchActivity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = activity.findViewById(com.selveno.bdarticles.R.id.artlist);
        // The list != null check covers the time before the results list exists, giving an empty
        // result instead of throwing.
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            // Rows with no article_title view are skipped rather than failing the read.
            TextView title = ArticleFragmentTest.row(list, i).itemView.findViewById(com.selveno.bdarticles.R.id.article_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The words of the list shown in the page container. */
    private static List<String> rows(SearchActivity activity) {
        // Idling first lets pending fragment transactions and adapter updates run before the
        // container is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The word list is looked up inside fragment_container and is absent while another
        // fragment is shown there, which yields an empty list.
        RecyclerView list = activity.findViewById(R.id.fragment_container).findViewById(R.id.word_list);
        List<String> words = new ArrayList<>();
        if (list == null) return words;
        // Layout at 1080 by 1920 makes the RecyclerView create its child views, which are then
        // read directly as TextViews.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            words.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return words;
    }

    /**
     * This is the same polling loop as the other tests: up to 5000 ms, idling the main looper and
     * sleeping 10 ms per round, failing with timed out.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
