/*
 * Drives a CustomMediaPlayer registered with PlayerManager under "live" through a VideoView of the
 * same name, and checks which stream URLs it requests from a MockWebServer. Every request is
 * answered 404, so nothing ever plays; the test checks only the requested URLs and the player
 * state. expect() and the field last remember the latest matched path, which lets retries of a
 * failed load be told apart from a request for a new stream.
 */
package media;

import static org.junit.Assert.*;

import android.app.Activity;

import com.selveno.bdplayer.view.VideoView;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import player.PlayerManager;

/** The live player's time shift: a moment in the past plays the shifted stream, -1 goes live. */
@RunWith(RobolectricTestRunner.class)
public class CustomMediaPlayerTest {
    private final MockWebServer server = new MockWebServer();
    private Activity activity;
    /**
     * Path last matched by expect; it is null before the first match, so any stray request before
     * that fails.
     */
    private String last;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Releases the "live" player tied to this activity so it does not outlive the test.
        PlayerManager.release("live", activity);
        server.shutdown();
    }

    @Test
    public void seekingBackPlaysTheShiftedStreamAndMinusOneReturnsLive() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every load fails, so the player keeps retrying; expect allows for that.
                return new MockResponse().setResponseCode(404);
            }
        });
        CustomMediaPlayer player = new CustomMediaPlayer(activity, "live");
        // Registered before the view starts, so the view's start goes through this player.
        PlayerManager.getInstance("live").setMediaPlayer(player);
        VideoView view = new VideoView(activity);
        view.setName("live");
        view.setUpWithTimeline(server.url("/app/live.mp4?k=1").toString(), "https://t.example/timeline", "CCTV");
        view.start();
        expect("/app/live.mp4?k=1");
        // With only 404 answers the player stays PREPARING.
        assertEquals(PlayerManager.PlayerState.PREPARING, PlayerManager.getInstance("live").getPlayerState());

        // A moment 600 below the current live time, the same unit getCurrentLiveTime returns.
        long moment = player.getCurrentLiveTime() - 600;
        PlayerManager.getInstance("live").seekTo(moment);
        // The shifted stream is the original URL with aliyunols=on and lhs_start_unix_s_0 set to
        // the moment, appended after the existing k=1.
        expect("/app/live.mp4?k=1&aliyunols=on&lhs_start_unix_s_0=" + moment);
        assertEquals(moment, player.getCurrentTime());

        // -1 leaves the time shift; the original URL is requested again.
        PlayerManager.getInstance("live").seekTo(-1);
        expect("/app/live.mp4?k=1");
    }

    /** The player retries a failed load on its own thread: requests before the next stream's are retries. */
    private void expect(String path) throws InterruptedException {
        // Waits up to 10 seconds per request; any request that is not the expected path must
        // repeat the previous stream.
        while (true) {
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("no request", request);
            if (path.equals(request.getPath())) {
                last = path;
                return;
            }
            assertEquals("only a retry of the stream before", last, request.getPath());
        }
    }
}
