/*
 * Drives the AI assistant screen against a local CircleServer. setUp answers the suggestion-list
 * path and the chat-stream path, and stores a signed-in user. The test opens the screen through
 * its start method from a bare host activity and waits for the three suggestions. It then taps the
 * first one and checks the question and the answer in the message list, and the question in the
 * body of the recorded stream request.
 */
package com.galretix.yun.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import api.CircleServer;
import app.session.LoginManager;

import com.google.gson.Gson;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AI assistant: suggested questions load, a tapped one is asked and its streamed answer replaces "thinking". */
@RunWith(RobolectricTestRunner.class)
public class AIAssistantActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        // The suggestion list is wrapped by CircleServer.ok, while the stream path gets the plain
        // text 答案; that text is what the test later expects as the whole content of the answer
        // message.
        server = new CircleServer()
                .answer("/operatingtools/api/ai/knowledge/base/list",
                        CircleServer.ok("[{\"title\":\"问一\"},{\"title\":\"问二\"},{\"title\":\"问三\"}]"))
                .answer("/cloud/apis/operatingtools/coze/chat/stream", "答案");
        UserSave.save(app, new Gson().fromJson("{\"id\":\"1\",\"name\":\"我\"}", User.class));
        // Reset before getInstance so that the signed-in flag is set on an instance obtained in
        // this test, not on one left by an earlier test.
        LoginManager.instance = null;
        LoginManager.getInstance(app).setLogin(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        UserSave.clear(app);
        LoginManager.instance = null;
    }

    @Test
    public void aTappedSuggestionIsAskedAndAnswered() throws Exception {
        // start needs an Activity to launch from; the intent it queues is read from the host's
        // shadow and passed to buildActivity, because Robolectric records the start but does not
        // run the screen by itself.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AIAssistantActivity.start(host);
        AIAssistantActivity activity = Robolectric.buildActivity(AIAssistantActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // All three titles come from one list response, so once 问三 shows, 问一 can be asserted
        // without waiting again.
        CircleServer.waitFor(() -> "问三".contentEquals(activity.guessView3.getText()));
        assertEquals("问一", activity.guessView1.getText().toString());

        activity.guessView1.performClick();
        // Right after the tap the adapter holds two items: the question at index 0 and the answer
        // at index 1, whose content the stream fills in later, as the next wait checks.
        assertEquals(2, activity.messageAdapter.getItemCount());
        assertEquals("问一", activity.messageAdapter.messages.get(0).getContent());
        CircleServer.waitFor(() -> "答案".equals(activity.messageAdapter.messages.get(1).getContent()));
        assertTrue(server.to("/cloud/apis/operatingtools/coze/chat/stream").get(0).getBody().readUtf8().contains("问一"));
    }
}
