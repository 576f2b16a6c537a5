/*
 * Checks the live list opened through LiveLauncher's callback: the list activity hosts a
 * LiveListFragment that loads a page of two lives, and tapping a row opens the portrait room.
 * Helpers from ArticleFragmentTest settle the fragment's loading and fetch bound rows. The second
 * row's cover is checked through the Glide target tag, whose text names the model being loaded.
 */
package com.selveno.bdlive.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import api.CircleServer;

import com.selveno.bdlive.R;
import com.selveno.bdlive.fragment.LiveListFragment;
import com.selveno.bdarticles.fragment.ArticleFragmentTest;

import androidx.recyclerview.widget.RecyclerView;

import navigation.LiveLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "more" of the live lists: the list of live activities opens with the served page, and a row opens its room. */
@RunWith(RobolectricTestRunner.class)
public class LiveListActivityTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        // The first live is portrait and the second landscape, with both a cover and a replay
        // address, so the cover check can tell the picture from the stream.
        server = new CircleServer().answer("/live/api/activity/hlist", CircleServer.page(
                "{\"id\":\"l1\",\"name\":\"竖屏直播\",\"direction\":1,\"status\":1}",
                "{\"id\":\"l2\",\"name\":\"横屏回放\",\"direction\":0,\"status\":3,"
                        + "\"firstPhoto\":\"https://p.example/l2.jpg\",\"backUrl\":\"https://p.example/l2.m3u8\"}"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theListShowsTheServedLivesAndARowOpensItsRoom() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // openLiveList starts the list through host, and the intent the shadow recorded builds the
        // list activity.
        LiveLauncher.getInstance().getCallback().openLiveList(host, 1);
        LiveListActivity activity = Robolectric.buildActivity(LiveListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The fragment is looked up in the activity's live_list_container.
        LiveListFragment fragment = (LiveListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.live_list_container);
        ArticleFragmentTest.settle(() -> fragment.listAdapter.getItemCount() == 2);   // the pull-to-refresh animation loads
        RecyclerView list = fragment.recyclerView;
        ImageView cover = ArticleFragmentTest.row(list, 1).itemView.findViewById(R.id.live_list_cover);
        // The row's cover is the live's picture, not its replay stream.
        assertTrue(String.valueOf(cover.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains("[model=https://p.example/l2.jpg"));
        ArticleFragmentTest.row(list, 0).itemView.performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        // The first row has direction 1, and tapping it opens OperationLiveVerticalActivity with
        // the live's id in the id extra.
        assertEquals(OperationLiveVerticalActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("l1", room.getStringExtra("id"));
    }
}
