/*
 * Opens VideoPlayListActivity for video v1 in channel 5 through its launch method and checks what
 * follows a tap on another row. The open helper serves the article info, the channel's two-video
 * page and the read report, then waits for both rows and the first read report, so each test
 * starts with the first video playing. One test checks the read report for the tapped video; the
 * other checks that the seek bar hidden for a live video shows again for an ordinary one.
 */
package com.selveno.bdarticles.activity;

import static api.CircleServer.ok;
import static api.CircleServer.page;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.ArticleFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.CircleServer;

/** The video play list: the chosen video plays on top, the channel's videos below; a tap plays one and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayListActivityTest {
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
    public void playsTheVideoListsTheChannelAndMarksAPlayedOneRead() throws Exception {
        String video = "{\"clientContentId\":\"v1\",\"divcol\":\"d\",\"type\":2,\"title\":\"视频\",\"url\":\"http://127.0.0.1:9/v1.mp4\"}";
        // replace swaps every v1, in the id and the url alike, so the second record is v2 with
        // v2.mp4.
        VideoPlayListActivity activity = open(video, video.replace("v1", "v2"));
        RecyclerView list = activity.findViewById(R.id.video_list);
        // The first request loads the chosen video's info by its id and divcol.
        assertEquals("/cms/app/art/info?id=v1&divcol=d", server.requests.get(0).getPath());

        ArticleFragmentTest.row(list, 1).itemView.performClick();
        // Each video played is reported read once, so a second report shows that the tap took
        // effect.
        settle(() -> server.to("/cms-kafka/app/acitve/read").size() == 2);
        // The second report names the tapped video, v2.
        assertEquals("/cms-kafka/app/acitve/read?id=v2&divcol=d", server.to("/cms-kafka/app/acitve/read").get(1).getPath());
    }

    @Test
    public void anOrdinaryVideoAfterALiveOneShowsItsProgressAgain() throws Exception {
        // The live video differs from the ordinary one by urlType 1 and an m3u8 url.
        String live = "{\"clientContentId\":\"v1\",\"divcol\":\"d\",\"type\":2,\"urlType\":1,\"title\":\"直播\",\"url\":\"http://127.0.0.1:9/v1.m3u8\"}";
        String video = "{\"clientContentId\":\"v2\",\"divcol\":\"d\",\"type\":2,\"title\":\"视频\",\"url\":\"http://127.0.0.1:9/v2.mp4\"}";
        VideoPlayListActivity activity = open(live, video);
        RecyclerView list = activity.findViewById(R.id.video_list);
        View seekBar = activity.findViewById(com.selveno.bdplayer.R.id.bottom_seek_progress);
        // While the live video plays, the seek bar from the bdplayer module is INVISIBLE.
        assertEquals(View.INVISIBLE, seekBar.getVisibility());

        ArticleFragmentTest.row(list, 1).itemView.performClick();
        settle(() -> server.to("/cms-kafka/app/acitve/read").size() == 2);
        // After the switch to the ordinary video, the seek bar is VISIBLE again.
        assertEquals(View.VISIBLE, seekBar.getVisibility());
    }

    /** Opens the player on the first of the two served videos, once both rows show and the first one is marked read. */
    private VideoPlayListActivity open(String first, String second) throws Exception {
        server.answer("/cms/app/art/info", ok(first))
                .answer("/cms/app/channel/artlistNoElem", page(first, second))
                .answer("/cms-kafka/app/acitve/read", ok("null"));
        // Channel 5 comes first, then the video's id and divcol; the application's shadow records
        // the intent launch starts.
        VideoPlayListActivity.launch(RuntimeEnvironment.getApplication(), 5, "v1", "d");
        VideoPlayListActivity activity = Robolectric.buildActivity(VideoPlayListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.video_list);
        // The adapter may still be unset at first, so it is null-checked before its count is read.
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The first video's read report comes once it starts playing, so callers begin from one
        // report.
        settle(() -> server.to("/cms-kafka/app/acitve/read").size() == 1);
        return activity;
    }
}
