/*
 * Checks that the custom capture screen, opened through ScanContract with a full set of scan
 * options, returns a decoded code as its result. The test posts a decode-success message straight
 * to the barcode view's result handler, as the decoder would, then parses the activity's result
 * through the same contract.
 */
package com.selveno.tools.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scanner, started with the options the "my" page scans with: a decoded code goes back as the scan result. */
@RunWith(RobolectricTestRunner.class)
public class CustomCaptureActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aDecodedCodeIsHandedBack() throws Exception {
        ScanOptions options = new ScanOptions();
        options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES)
                .setCaptureActivity(CustomCaptureActivity.class)
                .setPrompt("请扫描二维码/条形码")
                .setCameraId(0)
                .setBeepEnabled(false)
                .setOrientationLocked(false);
        ScanContract contract = new ScanContract();
        // Only create() runs, so the activity is not started or resumed.
        CustomCaptureActivity activity = Robolectric.buildActivity(CustomCaptureActivity.class,
                contract.createIntent(app, options)).create().get();

        // What the decoder thread posts when the camera frame holds a code.
        BarcodeView view = activity.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_surface);
        // resultHandler is private, so reflection reaches the handler the decoder would post to.
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        // Only text and format are filled in; raw bytes and points are null.
        BarcodeResult decoded = new BarcodeResult(new Result("https://example.org/x", null, null, BarcodeFormat.QR_CODE), null);
        Message.obtain((Handler) handler.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded, decoded).sendToTarget();
        // Idling delivers the message, which finishes the activity with its result.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // parseResult reads the code and intent the activity set, as a caller of the contract
        // would.
        ScanIntentResult result = contract.parseResult(shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://example.org/x", result.getContents());
        assertEquals("QR_CODE", result.getFormatName());
    }
}
