/*
 * Checks the anti-fraud robot screen. It runs as a stored, logged-in user against a server that
 * answers the suggestion list and the chat stream. The test waits until both suggested questions
 * are shown, taps the first, and expects a question row and an answer row in the message list. It
 * also expects the stream request body to carry the question. The stored user and the LoginManager
 * singleton are cleared in tearDown.
 */
package com.selveno.bdrobot.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import api.CircleServer;
import app.session.LoginManager;

import com.google.gson.Gson;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;

import network.WebConfig;

import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The anti-fraud robot: suggested questions load, and a tapped one is asked with a thinking answer shown. */
@RunWith(RobolectricTestRunner.class)
public class PolicyRobotActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    private static final String STREAM = "/cloud/apis/operatingtools/coze/chat/fz/stream";

    @Before
    public void setUp() throws Exception {
        server = new CircleServer()
                .answer("/operatingtools/api/ai/knowledge/base/list", CircleServer.ok("[{\"title\":\"问一\"},{\"title\":\"问二\"}]"))
                .answer("/" + STREAM, "");
        // The robot screen reads its URL from WebConfig.
        WebConfig.getInstance().setUrl("api.media.example");
        UserSave.save(app, new Gson().fromJson("{\"id\":\"1\",\"name\":\"我\"}", User.class));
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
    public void suggestedQuestionsLoadAndATappedOneIsAsked() throws Exception {
        PolicyRobotActivity activity = Robolectric.buildActivity(PolicyRobotActivity.class).setup().get();
        // Child 1 of the function view holds the suggested-question views.
        ViewGroup samples = (ViewGroup) activity.functionView.getChildAt(1);
        // Checks both the count and the first text, so the suggestions have loaded and are not
        // placeholders.
        CircleServer.waitFor(() -> samples.getChildCount() == 2 && "问一".contentEquals(((TextView) samples.getChildAt(0)).getText()));
        samples.getChildAt(0).performClick();
        // Tapping adds two rows at once: the question and the answer in its thinking state.
        assertEquals(2, activity.messageAdapter.getItemCount());
        // The stream's path is joined to the host with a second slash: //cloud/apis/...
        CircleServer.waitFor(() -> server.requests.stream().anyMatch(r -> r.getPath().endsWith(STREAM)));
        // Matches by suffix, because the recorded path starts with the doubled slash.
        RecordedRequest asked = server.requests.stream().filter(r -> r.getPath().endsWith(STREAM)).findFirst().get();
        assertTrue(asked.getBody().readUtf8().contains("问一"));
    }
}
