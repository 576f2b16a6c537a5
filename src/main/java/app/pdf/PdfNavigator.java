/*
 * Connects PdfRouter to the PDF screens. initialize registers a callback that opens PdfActivity
 * for a document URL, or SignActivity for signing. One lazily created instance is shared, and
 * initialize must run before the router has this callback to call.
 */
package app.pdf;

import android.content.Context;

import com.selveno.bdpdf.activity.PdfActivity;
import com.selveno.bdpdf.activity.SignActivity;

import router.PdfRouter;

public class PdfNavigator {
    private static volatile PdfNavigator instance;

    /**
     * Double-checked locking on the volatile field creates the instance at most once, even across
     * threads.
     */
    public static PdfNavigator getInstance() {
        if (instance == null) {
            synchronized (PdfNavigator.class) {
                if (instance == null) {
                    instance = new PdfNavigator();
                }
            }
        }
        return instance;
    }

    private void registerPdfCallback() {
        PdfRouter.getInstance().setPdfCallback(new PdfRouter.PdfCallback() {
            @Override
            public void openPdf(Context context, String url) {
                PdfActivity.launch(context, url);
            }
            @Override
            public void openSign(Context context, String pdfUrl, String signUrl, int rotate, boolean configed) {
                SignActivity.launch(context, pdfUrl, signUrl, rotate, configed);
            }
        });
    }

    public void initialize() {
        registerPdfCallback();
    }
}
