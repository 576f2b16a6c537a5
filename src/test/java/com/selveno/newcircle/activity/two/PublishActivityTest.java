/*
 * Walks the share-to-circle flow: an article shared through AppNavigator opens PublishActivity,
 * the test picks the one joined circle from the chooser dialog, feeds back a picked picture, types
 * a title and content, and publishes. The publish request body is then checked for the circle,
 * title, type, uploaded picture URL and article id, and the success message must reach a toast.
 */
package com.selveno.newcircle.activity.two;

import static api.CircleServer.latestToast;
import static api.CircleServer.ok;
import static api.CircleServer.page;
import static api.CircleServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selveno.bdbase.entity.Article;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import api.CircleServer;
import app.circle.CircleModule;
import navigation.AppNavigator;

/** Sharing an article to the circle (share item 11, publish type 1): circle chosen, a picture uploaded, the post sent with the article. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    /**
     * Holds the picture file; JUnit deletes the folder after each test.
     */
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

    @Test
    public void publishesAPictureThemeQuotingTheArticle() throws Exception {
        // Publish is answered with a raw envelope rather than ok(), so its msg is the text the
        // toast must show.
        server.answer("/circle/api/circle/joined", ok("[{\"id\":\"c1\",\"name\":\"跑步\"}]"))
                .answer("/circle/api/user/circleRole", ok("{\"isCircleMaster\":0}"))
                .answer("/circle/api/circle/page", page("{\"id\":\"c1\",\"name\":\"跑步\",\"joined\":\"1\"}"))
                .answer("/file/api/upload", ok("{\"url\":\"https://files/p1.jpg\"}"))
                .answer("/circle/api/theme/publish", "{\"code\":200,\"msg\":\"发布成功\"}");
        MyHomePageActivityTest.signIn("u1");
        CircleModule.getInstance().setup();
        CircleModule.getInstance().setType(1);
        Article article = new Gson().fromJson("{\"id\":\"a1\",\"title\":\"城市马拉松开跑\"}", Article.class);
        CircleFragmentTest.HostActivity host = Robolectric.buildActivity(CircleFragmentTest.HostActivity.class).setup().get();
        AppNavigator.handleShareItem(host, article);
        // The share only starts an intent; that intent is built into the activity so it carries
        // the article.
        Intent intent = shadowOf(host).getNextStartedActivity();
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        assertEquals("城市马拉松开跑", ((TextView) activity.findViewById(R.id.tv_share_title)).getText().toString());
        // Waits until the joined circles have been asked for before the chooser is opened.
        waitFor(() -> !server.to("/circle/api/circle/joined").isEmpty());

        activity.findViewById(R.id.ll_select_circle).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView circles = chooser.findViewById(R.id.rv_select_circle);
        waitFor(() -> circles.getAdapter() != null && circles.getAdapter().getItemCount() == 1);
        // The dialog is laid out by hand so its row exists to click.
        CircleFragmentTest.layout(chooser.getWindow().getDecorView());
        circles.getChildAt(0).findViewById(R.id.tv_select).performClick();
        assertEquals("跑步", ((TextView) activity.findViewById(R.id.tv_circle_name)).getText().toString());

        // The file's bytes do not matter; it only has to exist to be uploaded.
        File picture = folder.newFile("p1.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(picture));
        // Hands the activity the result a picker would return: request code 37888, type 1 and the
        // file's Uri under image_selects.
        activity.onActivityResult(37888, Activity.RESULT_OK, new Intent().putExtra("type", 1).putParcelableArrayListExtra("image_selects", picked));
        ((EditText) activity.findViewById(R.id.et_title)).setText("一起跑");
        ((EditText) activity.findViewById(R.id.et_content)).setText("周末见");

        activity.findViewById(R.id.tv_publish).performClick();
        // The screen finishing marks the end of publishing; only then is the request body read.
        waitFor(activity::isFinishing);
        String body = server.to("/circle/api/theme/publish").get(0).getBody().readUtf8();
        // img holds the URL the upload answered with, so the picture is uploaded before the post
        // is sent; articleId comes from the shared article.
        assertTrue(body, body.contains("\"circleId\":\"c1\"") && body.contains("\"title\":\"一起跑\"") && body.contains("\"type\":1")
                && body.contains("\"img\":\"https://files/p1.jpg\"") && body.contains("\"articleId\":\"a1\""));
        assertEquals("发布成功", latestToast());
    }
}
