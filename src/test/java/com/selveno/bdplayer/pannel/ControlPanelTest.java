/*
 * Builds a VideoView named "panel" with a ControlPanel and a real ExoPlayer registered under that
 * name in PlayerManager, backed by a local server that answers every request with one status code.
 * Listener callbacks are logged into heard. The tests cover the mobile-network warning followed by
 * a failed load and a retry, a 403 going to the referer-expired listener with the Referer header
 * sent, and full screen moving playback to a copy view on the activity's content and back.
 * Asynchronous steps are awaited with waitFor, which also advances the paused clock.
 */
package com.selveno.bdplayer.pannel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

import player.PlayConfig;
import player.PlayerManager;

/** The VOD overlay on a VideoView, driving the shared media3 player of its name. */
@RunWith(RobolectricTestRunner.class)
public class ControlPanelTest {
    private final MockWebServer server = new MockWebServer();
    private Activity activity;
    private VideoView videoView;
    private ControlPanel panel;
    /**
     * Event log from the error, expiry and screen-change listeners; tests check membership, count
     * and order.
     */
    private final List<String> heard = new ArrayList<>();
    /** The status every request gets: media3 retries a failed load before it reports the error. */
    private volatile int status;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Read at request time, so a test sets status before setting up the stream.
                return new MockResponse().setResponseCode(status);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        PlayConfig.warnMobileNetwork = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        videoView = new VideoView(activity);
        activity.setContentView(videoView);
        videoView.setName("panel");
        panel = new ControlPanel(activity, "panel");
        videoView.setControlPanel(panel);
        // Registered under the same name as the view and the panel, which is how the three find
        // one another.
        PlayerManager.getInstance("panel").setMediaPlayer(new ExoPlayer(activity, "panel"));
        PlayerManager.getInstance("panel").setErrorListener(() -> heard.add("error"));
    }

    @After
    public void tearDown() throws Exception {
        PlayerManager.release("panel", activity);
        server.shutdown();
    }

    @Test
    public void playOffWifiWarnsFirstAndAFailedStreamShowsTheRetryAlert() throws Exception {
        // Every load fails with 404.
        status = 404;
        videoView.setUp(server.url("/v.mp4").toString());
        // The first press only shows the warning; the player stays idle until it is confirmed.
        panel.onClick(panel.centerPlayButton);
        assertEquals("当前为非WiFi环境", panel.alertText.getText().toString());
        assertEquals(PlayerManager.PlayerState.IDLE, PlayerManager.getInstance("panel").getPlayerState());
        // Confirming clears the static warning flag and starts loading.
        panel.confirmButton.performClick();
        assertFalse(PlayConfig.warnMobileNetwork);
        // The error listener fires only after media3 gives up retrying, which is why this waits
        // rather than checks at once.
        waitFor(() -> heard.contains("error"));
        assertEquals(PlayerManager.PlayerState.ERROR, PlayerManager.getInstance("panel").getPlayerState());
        assertEquals(View.VISIBLE, panel.alertLayout.getVisibility());
        assertEquals("播放失败，请检查网络", panel.alertText.getText().toString());

        // Confirming the failure alert hides it and loads again; that second failure makes heard
        // hold two errors.
        panel.confirmButton.performClick();
        assertEquals(View.INVISIBLE, panel.alertLayout.getVisibility());
        waitFor(() -> heard.size() == 2);
        // The first two recorded requests both asked for the stream path; retries may add more
        // that are not taken here.
        assertEquals("/v.mp4", server.takeRequest().getPath());
        assertEquals("/v.mp4", server.takeRequest().getPath());
    }

    @Test
    public void anExpiredRefererGoesToItsListenerWithTheRefererSent() throws Exception {
        // Set before the replacement player, which takes the place of the one registered in setUp.
        PlayerManager.getInstance("panel").setReferExpiredListener(() -> heard.add("expired"));
        ExoPlayer player = new ExoPlayer(activity, "panel");
        // With a referer set, a 403 reply is reported as an expired referer.
        player.setReffer("https://app.example/");
        PlayerManager.getInstance("panel").setMediaPlayer(player);
        status = 403;
        videoView.setUp(server.url("/live.mp4").toString());
        videoView.start();
        waitFor(() -> heard.contains("expired"));
        // The expiry goes only to its own listener: no error is logged and the alert stays hidden.
        assertFalse(heard.contains("error"));
        assertEquals(View.INVISIBLE, panel.alertLayout.getVisibility());
        // The first request carried the referer that was set on the player.
        assertEquals("https://app.example/", server.takeRequest().getHeader("Referer"));
    }

    @Test
    public void fullScreenMovesTheStreamToACopyOverTheActivityAndBackLeavesIt() {
        // With this set, full screen also asks the activity for sensor landscape.
        videoView.setReqOrientation(true);
        videoView.setChangeScreenListener(() -> heard.add("screen"));
        videoView.setUp("https://app.example/v.mp4");
        panel.onClick(panel.screenFullButton);

        // After the click the current view of the named player is the full-screen copy, whose
        // parent view is the original.
        VideoView full = PlayerManager.getInstance("panel").getCurrentVideoView();
        assertNotSame(videoView, full);
        assertEquals(VideoView.WindowType.FULLSCREEN, full.getWindowType());
        assertSame(videoView, full.getParentVideoView());
        assertEquals("https://app.example/v.mp4", full.getDataSourceObject());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The copy is added straight under the activity's content view.
        assertSame(content, full.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(((ControlPanel) full.getControlPanel()).screenFullButton.isSelected());

        // Back while in full screen returns true, restores the original view, detaches the copy
        // and fires the change-screen listener once; a second back has nothing to leave and
        // returns false.
        assertTrue(PlayerManager.getInstance("panel").handleBack());
        assertSame(videoView, PlayerManager.getInstance("panel").getCurrentVideoView());
        assertNull(full.getParent());
        assertEquals(List.of("screen"), heard);
        assertFalse(PlayerManager.getInstance("panel").handleBack());
    }

    /**
     * Runs the main looper until the condition holds. The player works on its own thread, whose
     * timed steps wait for the (paused) clock, so the clock moves on as well.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 10-second limit; each round moves the main looper's clock forward by 100 ms so the
        // player's timed steps can run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
