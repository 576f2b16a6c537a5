/*
 * Fills the circle application form through the screen's own views, hands it two pictures the way
 * the picker's result does, and submits. The server answers every upload with the same URL and the
 * application with a message. The test waits for the screen to finish, then checks that two
 * uploads happened, that the application body holds the name, id card and both URLs, and that the
 * server's message was toasted. filled is also used by CircleRulesTest.
 */
package com.selveno.newcircle.activity.two;

import static api.CircleServer.latestToast;
import static api.CircleServer.ok;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selveno.newcircle.R;
import com.selveno.newcircle.fragment.CircleFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import api.CircleServer;

/** Applying for a circle from the all-circles screen: the two pictures go up, then the application; the server's answer closes it. */
@RunWith(RobolectricTestRunner.class)
public class CreateCircleActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Hands the screen a picture as the picker answers (type 1, image_selects). */
    static void pick(CreateCircleActivity activity, String slot, File picture) {
        activity.pickType = slot;
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(picture));
        activity.onActivityResult(37888, Activity.RESULT_OK, new Intent().putExtra("type", 1).putParcelableArrayListExtra("image_selects", picked));
    }

    /**
     * Returns a screen ready to submit: launched through a host, five text fields filled, both
     * pictures picked from one file and the agreement box checked, with no request sent yet.
     */
    static CreateCircleActivity filled(File folder) throws Exception {
        CircleFragmentTest.HostActivity host = Robolectric.buildActivity(CircleFragmentTest.HostActivity.class).setup().get();
        host.startActivity(new Intent(host, CreateCircleActivity.class));
        CreateCircleActivity activity = Robolectric.buildActivity(CreateCircleActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.et_circle_name)).setText("摄影");
        ((EditText) activity.findViewById(R.id.et_circle_intro)).setText("拍照的人");
        File head = new File(folder, "head.jpg");
        // The three bytes only give the file content to upload; the same file serves as both
        // header and background.
        Files.write(head.toPath(), new byte[]{1, 2, 3});
        pick(activity, "header", head);
        pick(activity, "bg", head);
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
        return activity;
    }

    @Test
    public void uploadsBothPicturesAndSendsTheApplication() throws Exception {
        // Every upload answers the same URL, so the body must carry it as both icon and cover.
        server.answer("/file/api/upload", ok("{\"url\":\"https://files/head.jpg\"}"))
                .answer("/circle/api/circle/apply", "{\"code\":200,\"msg\":\"申请已提交\"}");
        CreateCircleActivity activity = filled(folder.getRoot());

        activity.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the application's answer, so waiting for it means both
        // uploads and the apply call are recorded.
        waitFor(activity::isFinishing);
        // One upload per picture: header and background.
        assertEquals(2, server.to("/file/api/upload").size());
        String body = server.to("/circle/api/circle/apply").get(0).getBody().readUtf8();
        // The body is the failure message, so a failing run prints what was sent.
        assertTrue(body, body.contains("\"name\":\"摄影\"") && body.contains("\"idCard\":\"11010519491231002X\"")
                && body.contains("\"icon\":\"https://files/head.jpg\"") && body.contains("\"cover\":\"https://files/head.jpg\""));
        assertEquals("申请已提交", latestToast());
    }
}
