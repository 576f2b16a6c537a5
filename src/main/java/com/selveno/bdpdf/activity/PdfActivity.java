/*
 * Downloads the document to a fixed cache file on a worker thread, renders each page to a
 * screen-wide bitmap and hands the list to the UI thread, which fills the page list. loadData
 * relies on initParams having read the url and initView having found the page list. Any failure
 * gives one toast and shows no page.
 */
package com.selveno.bdpdf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdpdf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.toast.ToastUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows a PDF document ("url" extra): it is downloaded into the cache, then each page is drawn to
 * the width of the screen, one under the other.
 */
public class PdfActivity extends BaseActivity {
    String url;
    LinearLayout pagesView;

    public static void launch(Context context, String url) {
        context.startActivity(intent(context, PdfActivity.class, url));
    }

    /**
     * Shared with SignActivity's launcher. A context that is not an Activity has no task to start
     * into, so the new-task flag is added.
     */
    static Intent intent(Context context, Class<?> screen, String url) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void initParams() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_pdf);
        pagesView = findViewById(R.id.pdf_pages);
    }

    @Override
    public void loadData() {
        // The screen width in pixels becomes the width of every page bitmap.
        int width = getResources().getDisplayMetrics().widthPixels;
        File file = new File(getCacheDir(), "document.pdf");
        new Thread(() -> {
            try {
                List<Bitmap> pages;
                // One load at a time writes and renders the shared cache file.
                synchronized (PdfActivity.class) {
                    download(url, file);
                    pages = render(file, width);
                }
                runOnUiThread(() -> showPages(pages));
            } catch (IOException | RuntimeException | OutOfMemoryError e) {
                // Catching OutOfMemoryError too covers a document whose bitmaps do not fit in
                // memory; pages rendered so far are discarded.
                runOnUiThread(() -> ToastUtil.show("文件加载失败"));
            }
        }).start();
    }

    /**
     * Throws on a non-2xx status or a missing body, so render never runs after a failed call.
     * Otherwise the body is copied in 8 KB chunks over whatever the file held.
     */
    static void download(String url, File file) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    static List<Bitmap> render(File file, int width) throws IOException {
        List<Bitmap> pages = new ArrayList<>();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // PdfRenderer allows one open page at a time, so each page is closed before the
                // next is opened.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Keeps the page's aspect ratio: width 1080 and a 612×792 page give
                    // 1080·792/612 = 1397 (integer division). The max(1, …) guards keep a
                    // degenerate page from dividing by zero or asking for an empty bitmap.
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // A new bitmap is transparent and rendering draws only the page content, so
                    // the white fill gives the page its paper.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    pages.add(bitmap);
                }
            }
        }
        return pages;
    }

    void showPages(List<Bitmap> pages) {
        // The worker may finish after the screen has closed.
        if (isFinishing()) return;
        pagesView.removeAllViews();
        for (Bitmap page : pages) {
            ImageView view = new ImageView(this);
            // With full width and wrap-content height, adjusting bounds makes each view take its
            // bitmap's aspect ratio.
            view.setAdjustViewBounds(true);
            view.setImageBitmap(page);
            pagesView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
