/*
 * Builds the audio channel page through FragmentFactory and waits for three served articles. It
 * then checks that an EventBus event marks the playing article's row, and that a tap starts
 * AudioActivity with the whole list and the tapped index.
 */
package com.selveno.bdarticles.fragment;

import static api.CircleServer.page;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.AudioActivity;
import com.selveno.bdbase.entity.Article;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.CircleServer;
import app.view.FragmentFactory;
import model.TypedIdItem;

/** The audio channel (page type 23): its audio articles, the playing one marked, a tap plays the list. */
@RunWith(RobolectricTestRunner.class)
public class AudioFragmentTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
        // The SDK config gets the application before the fragment is built.
        ArticleSdkConfig.getInstance().init(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void listsTheAudioMarksThePlayingOneAndPlaysFromATap() throws Exception {
        server.answer("/cms/app/channel/artlistNoElem", page(ArticleFragmentTest.articles(3).split(",(?=\\{)")));
        // Page type 23 yields an AudioFragment, so the cast holds.
        AudioFragment fragment = (AudioFragment) FragmentFactory.createFragment(3, 23, "{\"id\":6}", 0);
        ArticleFragmentTest.Host host = ArticleFragmentTest.host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.artlist);
        // Three articles give four items. Since row 1 holds a1 below, the articles fill rows 0 to
        // 2 and the extra row follows them.
        settle(() -> list.getAdapter().getItemCount() == 4);

        // Posting on the default bus reaches the fragment, which marks a1's row by selecting its
        // title.
        EventBus.getDefault().post(new TypedIdItem("a1", 1));
        TextView title = ArticleFragmentTest.row(list, 1).itemView.findViewById(R.id.article_title);
        assertTrue(title.isSelected());

        ArticleFragmentTest.row(list, 2).itemView.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), started.getComponent().getClassName());
        // Row 2 gives position 2, and data carries the three articles without the extra row.
        assertEquals(2, started.getIntExtra("position", -1));
        assertEquals(3, started.<Article>getParcelableArrayListExtra("data").size());
    }
}
