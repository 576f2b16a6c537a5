/*
 * Runs SignActivity against a local MockWebServer whose dispatcher answers the signature lookup
 * and approval endpoints, logs every requested path, and returns 404 for anything else; the
 * api.base property points the app at it. open() routes through PdfRouter, builds the activity
 * from the started intent, and waits for the saved signature URL to arrive. The tests then press
 * submit and check either the approval body and a finishing page or, with a refused code, the
 * server's message as a toast and a page left open. Static helpers read the latest toast, build
 * JSON replies and poll the main looper.
 */
package com.selveno.bdpdf.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.selveno.bdpdf.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.pdf.PdfNavigator;
import app.toast.ToastUtil;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import router.PdfRouter;

/** The JS bridge's signing page: the document is fetched, the saved signature is used, and an approval closes it. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written on the server's dispatcher thread and read on the test thread, so both sides hold
     * its lock.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Last approval body seen by the dispatcher; null until an approval arrives.
     */
    private String approveBody;
    /**
     * Code put into the approval reply; the refusal test sets 500 before opening the page.
     */
    private int approveCode = 200;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                synchronized (paths) {
                    paths.add(path);
                }
                // The signature answer points at /sign.png on the same server; only the URL is
                // checked, so that path falls through to 404 if fetched.
                if (path.equals("/lnoa/app/original/getSign")) {
                    return json("{\"code\":200,\"data\":{\"sign\":\"" + server.url("/sign.png") + "\"}}");
                }
                if (path.equals("/lnoa/app/process/approve")) {
                    approveBody = request.getBody().readUtf8();
                    return json("{\"code\":" + approveCode + ",\"msg\":\"流程已结束\"}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set before any activity is built and cleared in tearDown so later tests do not inherit
        // this server's address.
        System.setProperty("api.base", server.url("/").toString());
        ToastUtil.setContext(app);
        PdfNavigator.getInstance().initialize();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.base");
        server.shutdown();
    }

    private SignActivity open() throws Exception {
        // The empty string, 0 and false are the remaining openSign arguments; the document URL is
        // the only one checked later.
        PdfRouter.getInstance().getPdfCallback().openSign(app, server.url("/doc.pdf").toString(), "", 0, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SignActivity activity = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        // The signature URL arrives asynchronously, so open returns only once it is non-empty.
        waitFor(() -> activity.signUrl != null && !activity.signUrl.isEmpty());
        return activity;
    }

    @Test
    public void approvingWithTheSavedSignatureClosesThePage() throws Exception {
        SignActivity activity = open();
        assertEquals(server.url("/sign.png").toString(), activity.signUrl);
        activity.findViewById(R.id.sign_submit).performClick();
        waitFor(activity::isFinishing);
        // Compared as a string, so the key order url, sign, rotate and rotate 0 are all part of
        // what is checked.
        assertEquals("{\"url\":\"" + server.url("/doc.pdf") + "\",\"sign\":\"" + server.url("/sign.png") + "\",\"rotate\":0}",
                approveBody);
        synchronized (paths) {
            assertTrue(paths.contains("/doc.pdf"));
        }
    }

    @Test
    public void aRefusedApprovalKeepsThePageOpen() throws Exception {
        approveCode = 500;
        SignActivity activity = open();
        activity.findViewById(R.id.sign_submit).performClick();
        // A non-200 code shows the reply's msg as a toast and the page does not finish.
        waitFor(() -> "流程已结束".equals(latestToast()));
        assertFalse(activity.isFinishing());
    }

    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the message view of the toast's custom layout from the bdviews module; null when
        // no toast has been shown.
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(com.selveno.bdviews.R.id.message)).getText().toString();
    }

    static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Polls for up to 5 seconds, running the main looper's pending work each round and sleeping 10
     * ms so server threads can progress; failing the deadline asserts "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
