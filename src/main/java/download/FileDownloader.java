/*
 * Downloads a URL over HTTP on a new thread and streams the body into public storage. It reports
 * the start, percent progress and the result or an error to a DownloadCallback from that thread.
 * save is the sink shared with saveBitmapToGallery: the caller passes a Writer that fills an
 * OutputStream, and save picks the target. From Android 10 that target is a MediaStore row, and
 * save returns its Uri; before that it is a file in the public directory, and save returns the
 * absolute path. The type and file name come from the url's extension unless a caller supplies a
 * MIME type.
 */
package download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into a public directory (Pictures, Downloads, ...) on a background thread, and
 * saves bitmaps into the gallery. From Android 10 files go through MediaStore, before that into
 * the public directory itself.
 */
public class FileDownloader {
    private final Context context;

    private FileDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FileDownloader with(Context context) {
        return new FileDownloader(context);
    }

    /** Downloads url into the public directory dir (an Environment.DIRECTORY_* name). */
    public void download(String url, Context context, String dir, DownloadCallback callback) {
        // Passes no MIME type, so the file's type comes from the url.
        fetch(this.context, url, dir, null, callback);
    }

    /**
     * Runs the download on its own thread. mime is the file's type; null takes it from the url's
     * extension.
     */
    static void fetch(Context context, String url, String dir, String mime, DownloadCallback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Integer division keeps only the status family: 200 or 206 give 2, while 404
                // gives 4 and ends with onError before any onStart.
                if (conn.getResponseCode() / 100 != 2) {
                    callback.onError("下载失败");
                    return;
                }
                // This is -1 when the server sends no length, and progress is then never reported.
                long total = conn.getContentLengthLong();
                callback.onStart(total);
                String type = mime != null ? mime : mimeOf(url);
                // The name is the current milliseconds plus an extension derived from the type,
                // e.g. type video/mp4 gives "<millis>.mp4".
                String name = System.currentTimeMillis() + "." + extensionOf(url, type);
                try (InputStream in = conn.getInputStream()) {
                    Object saved = save(context, dir, name, type, out -> {
                        byte[] buf = new byte[8192];
                        long current = 0;
                        int n;
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            current += n;
                            // The percent comes from the bytes read so far, e.g. 4096 of 16384
                            // gives 25; the long multiplication keeps large files from
                            // overflowing.
                            if (total > 0) callback.onProgress((int) (current * 100 / total), current, total);
                        }
                    });
                    // A null from save (no MediaStore row, no output stream, or a folder that
                    // could not be made) is reported as a failure.
                    if (saved == null) callback.onError("下载失败");
                    else callback.onSuccess(saved);
                }
            } catch (IOException e) {
                // Connection, read and write failures, including those thrown inside save, all end
                // here with the same message.
                callback.onError("下载失败");
            }
        }).start();
    }

    /** Saves bitmap into the Pictures directory; the Uri of the new image, or null. */
    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        // Any format other than PNG is labelled image/jpeg.
        String mime = format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg";
        try {
            Object saved = save(context, Environment.DIRECTORY_PICTURES, fileName, mime,
                    out -> bitmap.compress(format, 100, out));
            if (saved instanceof Uri) return (Uri) saved;
            // Before Android 10, save returns a path, which is turned into a file Uri here.
            return saved == null ? null : Uri.fromFile(new File((String) saved));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Lets save decide where the bytes go while the caller decides what is written.
     */
    interface Writer {
        void write(OutputStream out) throws IOException;
    }

    private static Object save(Context context, String dir, String name, String mime, Writer writer) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
            // The Downloads directory maps to the Downloads collection, a video/ type to the Video
            // collection, and any other type to the Images collection.
            Uri collection = Environment.DIRECTORY_DOWNLOADS.equals(dir) ? MediaStore.Downloads.EXTERNAL_CONTENT_URI
                    : mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uri = resolver.insert(collection, values);
            if (uri == null) return null;
            // try-with-resources closes the stream whether or not the writer finishes.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) return null;
                writer.write(out);
            }
            return uri;
        }
        File folder = Environment.getExternalStoragePublicDirectory(dir);
        // Before Android 10 the file is written directly; a missing folder that mkdirs cannot
        // create gives null.
        if (!folder.exists() && !folder.mkdirs()) return null;
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            writer.write(out);
        }
        return file.getAbsolutePath();
    }

    private static String mimeOf(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        // A url without an extension gives "", which maps to no type, so the result falls back to
        // image/jpeg; lowercasing makes the lookup ignore case.
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return mime != null ? mime : "image/jpeg";
    }

    private static String extensionOf(String url, String mime) {
        // The extension comes from the type first, so "video/mp4" ends the name in mp4 whatever
        // the url says; next comes the url's own extension, and otherwise "bin".
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        if (ext == null) ext = MimeTypeMap.getFileExtensionFromUrl(url);
        return ext == null || ext.isEmpty() ? "bin" : ext;
    }
}
