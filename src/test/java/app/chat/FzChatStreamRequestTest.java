/*
 * Exercises FzChatStreamRequest's streamed answers against MockWebServer: each test enqueues
 * responses, ask sends a prompt under request id "r1", and the listener records every chunk, error
 * and finish as a string in events. ask waits on a one-count latch that onFinish releases, so
 * events is complete when the assertions run. setUp points the app at the server through api.base,
 * sets the WebConfig url and stores token "t1", which the first request carries. tearDown clears
 * api.base and stops the server.
 */
package app.chat;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import network.WebConfig;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The policy robot's answer stream, as PolicyRobotActivity sends a question. */
@RunWith(RobolectricTestRunner.class)
public class FzChatStreamRequestTest {
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write because the listener may be called from a thread other than the test's.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Released only by onFinish; ask fails if that doesn't happen within 10 s.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base", server.url("/").toString());
        WebConfig.getInstance().setUrl("api.media.example");
        // The first request must carry this as "Bearer t1".
        TokenStore.saveToken(context, "t1");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    @Test
    public void streamsTheGrowingAnswerWithTheRobotToken() throws Exception {
        // Chunks of two whole characters (3 bytes each in UTF-8).
        server.enqueue(new MockResponse().setChunkedBody("答案是四十二", 6));
        ask("问题");

        // Waits up to 5 s for the request the stream sent.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(request.getPath(), request.getPath().endsWith("/cloud/apis/operatingtools/coze/chat/fz/stream"));
        assertEquals("Bearer t1", request.getHeader("Authorization"));
        // The question goes in a JSON body under prompt.
        assertEquals("{\"prompt\":\"问题\"}", request.getBody().readUtf8());
        // Each chunk carries the whole answer so far, and the stream ends with finish.
        String last = events.get(events.size() - 2);
        assertEquals("chunk 答案是四十二 r1", last);
        // Each chunk event with its trailing " r1" (3 characters) cut off must be a prefix of the
        // full answer, so the text only grows; for example "chunk 答案 r1" becomes "chunk 答案", a
        // prefix of "chunk 答案是四十二 r1".
        for (String event : events.subList(0, events.size() - 1)) {
            assertTrue(event, "chunk 答案是四十二 r1".startsWith(event.substring(0, event.length() - 3)));
        }
        assertEquals("finish r1", events.get(events.size() - 1));
    }

    @Test
    public void charactersSplitAcrossChunksArriveWhole() throws Exception {
        // Chunks of 4 bytes cut the 3-byte characters, and each read returns at most one chunk.
        server.enqueue(new MockResponse().setChunkedBody("答案是四十二", 4));
        ask("问题");

        assertEquals("chunk 答案是四十二 r1", events.get(events.size() - 2));
        // U+FFFD is the replacement character a UTF-8 decoder emits for a cut byte sequence; its
        // absence shows split characters were joined before decoding.
        assertFalse(events.toString(), events.toString().contains("\uFFFD"));
    }

    @Test
    public void aRefusedTokenIsRefreshedAndTheQuestionSentAgain() throws Exception {
        // Three answers consumed in order: a 202 that refuses the token, the new token, then the
        // retried stream.
        server.enqueue(new MockResponse().setResponseCode(202));
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"access_token\":\"t2\"}"));
        server.enqueue(new MockResponse().setBody("好"));
        ask("问题");

        assertEquals("Bearer t1", server.takeRequest().getHeader("Authorization"));
        RecordedRequest refresh = server.takeRequest();
        // The refresh asks the oauth token endpoint for client credentials, authenticated with
        // Basic, not the bearer token.
        assertTrue(refresh.getPath().startsWith("/oauth/oauth2/token?grant_type=client_credentials&scope=all"));
        assertTrue(refresh.getHeader("Authorization").startsWith("Basic "));
        assertEquals("Bearer t2", server.takeRequest().getHeader("Authorization"));
        // The new token is also stored for later requests.
        assertEquals("t2", TokenStore.getToken(context));
        assertTrue(events.contains("chunk 好 r1"));
    }

    @Test
    public void anotherRefusalReportsItsCode() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        ask("问题");
        // An exact list: a 500 gives one error with that code, no chunks, then finish.
        assertEquals(List.of("error 500", "finish r1"), events);
    }

    /**
     * Blocks until onFinish or fails after 10 s.
     */
    private void ask(String question) throws InterruptedException {
        new FzChatStreamRequest(context, new StreamRequest.StreamListener() {
            @Override
            public void onChunk(String msg, String requestId) {
                events.add("chunk " + msg + " " + requestId);
            }

            @Override
            public void onError(int code) {
                events.add("error " + code);
            }

            @Override
            public void onFinish(String requestId) {
                events.add("finish " + requestId);
                finished.countDown();
            }
        }).sendPrompt(question, "r1");
        assertTrue(finished.await(10, TimeUnit.SECONDS));
    }
}
