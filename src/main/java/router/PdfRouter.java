package router;

import android.content.Context;

/**
 * Holds the callback that opens the PDF screens. The bdpdf screens are registered by
 * app.pdf.PdfNavigator.initialize; the JS bridge reads the callback and does nothing while none is
 * set.
 */
public class PdfRouter {
    private static final PdfRouter INSTANCE = new PdfRouter();
    private PdfCallback pdfCallback;

    public interface PdfCallback {
        void openPdf(Context context, String url);

        void openSign(Context context, String pdfUrl, String signUrl, int rotate, boolean configed);
    }

    public static PdfRouter getInstance() {
        return INSTANCE;
    }

    public PdfCallback getPdfCallback() {
        return pdfCallback;
    }

    public void setPdfCallback(PdfCallback pdfCallback) {
        this.pdfCallback = pdfCallback;
    }
}
