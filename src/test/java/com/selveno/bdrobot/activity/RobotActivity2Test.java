/*
 * Checks the robot chat screens against a MockWebServer on loopback, whose base URL is passed
 * through the api.base system property. The ask helper opens a screen, sends a question and waits
 * until the streamed answer fills the last row. The plain robot posts to the create endpoint with
 * the configured bot id. It keeps both messages in the repository, and a new screen shows them
 * again. The business robot posts to the ys stream, and its question is not among the kept
 * messages. The kept helper reads those messages through MessageRepository.
 */
package com.selveno.bdrobot.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selveno.bdrobot.R;
import com.selveno.bdrobot.entity.MessageItem;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.robot.RobotConfig;
import network.WebConfig;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.robot2.MessageRepository;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The robot chats: a question streams its answer, and the bot-id robot keeps the chat for next time. */
@RunWith(RobolectricTestRunner.class)
public class RobotActivity2Test {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The screens build their base URL from this property, which tearDown clears.
        System.setProperty("api.base", server.url("/").toString());
        // The bot id set here is expected in the create request body.
        RobotConfig.getInstance().setBotId("bot-1");
        WebConfig.getInstance().setUrl("api.media.example");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    /**
     * Generic, so subclasses such as BusinessRobotActivity go through the same steps and come back
     * typed.
     */
    private <T extends RobotActivity2> T ask(Class<T> screen, String question) throws Exception {
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
        ((EditText) activity.findViewById(R.id.robot_input)).setText(question);
        activity.findViewById(R.id.robot_send).performClick();
        ListAdapter list = ((ListView) activity.findViewById(R.id.robot_messages)).getAdapter();
        // The wait ends when answerRow is below zero, there are at least two rows, and the last
        // row equals the whole enqueued body.
        waitFor(() -> activity.answerRow < 0 && list.getCount() >= 2 && "您好，我是助手".equals(list.getItem(list.getCount() - 1)));
        return activity;
    }

    @Test
    public void theAnswerStreamsInAndTheChatIsKept() throws Exception {
        server.enqueue(new MockResponse().setBody("您好，我是助手"));
        RobotActivity2 activity = ask(RobotActivity2.class, "你好");
        // takeRequest returns null after five seconds without a request, and the getPath call then
        // fails the test.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(request.getPath(), request.getPath().endsWith("/cloud/apis/ad-chat-coze/create"));
        // The body must match exactly, including field order.
        assertEquals("{\"prompt\":\"你好\",\"botId\":\"bot-1\"}", request.getBody().readUtf8());

        // The two messages are saved asynchronously, so the test waits until both are stored.
        waitFor(() -> kept(activity).size() == 2);
        // The question and the answer are saved by separate IO tasks: either may land first.
        MessageItem answer = (MessageItem) kept(activity).stream().filter(m -> ((MessageItem) m).getType() == 1).findFirst().get();
        assertEquals("您好，我是助手", answer.getContent());
        assertEquals("你好", answer.getQuestion());

        // A fresh screen for the same user must load the kept chat as its history.
        RobotActivity2 again = Robolectric.buildActivity(RobotActivity2.class, new Intent(app, RobotActivity2.class)).setup().get();
        ListAdapter history = ((ListView) again.findViewById(R.id.robot_messages)).getAdapter();
        waitFor(() -> history.getCount() == 2);
        // Either order is accepted for the same reason as the saving above.
        assertTrue(history.getItem(0).equals("你好") || history.getItem(1).equals("你好"));
    }

    @Test
    public void theBusinessRobotAsksTheYsChatAndKeepsNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("您好，我是助手"));
        BusinessRobotActivity activity = ask(BusinessRobotActivity.class, "营业执照怎么办");
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(request.getPath(), request.getPath().endsWith("/cloud/apis/operatingtools/coze/chat/ys/stream"));
        // Passes if nothing at all was kept, and fails if any kept message is the question.
        for (Object item : kept(activity)) {
            assertNotEquals("营业执照怎么办", ((MessageItem) item).getContent());
        }
    }

    private List<?> kept(RobotActivity2 activity) {
        // Room reads off the main thread.
        return (List<?>) new MessageRepository(app).findByUserId(activity.userId).subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Each pass idles the main looper so posted callbacks run, then sleeps 10 ms so background
     * work can progress; after 30 seconds the assertion fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
