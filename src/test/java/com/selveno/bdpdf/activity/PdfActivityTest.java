/*
 * Serves a minimal PDF from a local MockWebServer, opens it through PdfRouter's callback, and
 * builds PdfActivity from the intent that call started. The test checks the path the activity
 * requested and that document.pdf in its cache ends up byte-for-byte equal to the served text.
 */
package com.selveno.bdpdf.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import api.CircleServer;
import app.pdf.PdfNavigator;
import app.toast.ToastUtil;
import router.PdfRouter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The PDF screen, opened through the web page's PDF route: the document is fetched into the cache.
 * (Robolectric has no PDF renderer, so the pages drawn from it are not checked.)
 */
@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {
    /**
     * A one-page PDF of ASCII characters only, so its char length equals its byte length and
     * ISO-8859-1 maps it back unchanged in the final comparison.
     */
    private static final String PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; server.url then gives the address actually bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        PdfNavigator.getInstance().initialize();
        ToastUtil.setContext(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theDocumentIsFetchedIntoTheCache() throws Exception {
        server.enqueue(new MockResponse().setBody(PDF));
        // openPdf starts an activity rather than showing anything; the application shadow keeps
        // that intent and it is replayed into the built activity.
        PdfRouter.getInstance().getPdfCallback().openPdf(app, server.url("/files/a.pdf").toString());
        PdfActivity activity = Robolectric.buildActivity(PdfActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // takeRequest waits up to 5 seconds and returns null on timeout, which would fail this
        // line.
        assertEquals("/files/a.pdf", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        File file = new File(activity.getCacheDir(), "document.pdf");
        // The file may still be growing when setup returns, so the test polls until it reaches the
        // served length before reading it.
        CircleServer.waitFor(() -> file.length() == PDF.length());
        assertEquals(PDF, new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
    }
}
