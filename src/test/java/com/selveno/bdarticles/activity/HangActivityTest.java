/*
 * Opens HangActivity through HangActivity.start for channel 5, with LoginManager marked logged in
 * and ToastUtil bound to the application, then steps through its two buttons. Pressing start sends
 * a study-list request; it is answered with an empty page, and the screen reports this in a toast.
 * Posting a TypedIdItem of type 99 on the default EventBus disables start and enables end.
 * LoginManager is reset before and after, so the login flag set here stays in this test.
 */
package com.selveno.bdarticles.activity;

import static api.CircleServer.page;
import static com.selveno.bdarticles.fragment.ArticleFragmentTest.settle;
import static org.junit.Assert.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.CircleServer;
import app.session.LoginManager;
import app.toast.ToastUtil;
import model.TypedIdItem;
import static org.robolectric.Shadows.shadowOf;

/** The study timer: start asks for the channel's study list, and a running recording (type 99) allows only end. */
@RunWith(RobolectricTestRunner.class)
public class HangActivityTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
        // Toasts need a context; the wait below reads the latest toast through CircleServer.
        ToastUtil.setContext(RuntimeEnvironment.getApplication());
        LoginManager.instance = null;
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).setLogin(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        LoginManager.instance = null;
    }

    @Test
    public void startLoadsTheStudyListAndARecordingSwitchesTheButtons() throws Exception {
        // An empty page, so there is no study entry and the toast saying there is no study
        // information follows.
        server.answer("/cms/app/channel/artlistNoElem", page());
        HangActivity.start(RuntimeEnvironment.getApplication(), 0, 5);
        HangActivity activity = Robolectric.buildActivity(HangActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Before any action, only start can be pressed.
        assertTrue(activity.startView.isEnabled());
        assertFalse(activity.endView.isEnabled());

        activity.startView.performClick();
        settle(() -> "当前没有学习信息".equals(CircleServer.latestToast()));
        // The request must carry channelid 5 from start() and a page size of 10.
        String body = server.requests.get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"channelid\":5") && body.contains("\"size\":10"));

        // The buttons are checked right after the post, without waiting.
        EventBus.getDefault().post(new TypedIdItem("r1", 99));
        assertFalse(activity.startView.isEnabled());
        assertTrue(activity.endView.isEnabled());
    }
}
