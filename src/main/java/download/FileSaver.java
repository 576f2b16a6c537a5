package download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves what web pages hand over into the shared folders: images into Pictures (the gallery),
 * other downloads into the folder asked for (Downloads or Pictures). From Android 10 on the file
 * goes through MediaStore and the result is its content Uri; before, it is written to the public
 * folder and the result is the File.
 */
public class FileSaver {
    private static FileSaver instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized FileSaver getDownloader(Context context) {
        if (instance == null) {
            instance = new FileSaver();
        }
        return instance;
    }

    /** Writes bitmap into Pictures as fileName; null when it could not be saved. */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        String mime = format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg";
        try {
            Object target = open(context, fileName, mime, Environment.DIRECTORY_PICTURES);
            try (OutputStream out = output(context, target)) {
                bitmap.compress(format, 100, out);
            }
            return target instanceof Uri ? (Uri) target : Uri.fromFile((File) target);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Fetches url on its own thread and saves it as fileName in directory. */
    public void download(String url, String fileName, Context context, String directory, DownloadListener listener) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    listener.onError("下载失败");
                    return;
                }
                long total = body.contentLength();
                listener.onStart(total);
                String mime = body.contentType() == null ? "application/octet-stream"
                        : body.contentType().type() + "/" + body.contentType().subtype();
                Object target = open(app, fileName, mime, directory);
                try (InputStream in = body.byteStream(); OutputStream out = output(app, target)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        listener.onProgress(total > 0 ? (int) (done * 100 / total) : 0, done, total);
                    }
                }
                listener.onComplete(target);
            } catch (IOException | RuntimeException e) {
                listener.onError("下载失败");
            }
        }).start();
    }

    /** The place to write to: a new MediaStore entry (a Uri) or a file in the public folder. */
    private static Object open(Context context, String fileName, String mime, String directory) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
            Uri collection = Environment.DIRECTORY_PICTURES.equals(directory)
                    ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            Uri uri = context.getContentResolver().insert(collection, values);
            if (uri == null) throw new IOException("no media entry");
            return uri;
        }
        File folder = Environment.getExternalStoragePublicDirectory(directory);
        if (!folder.exists() && !folder.mkdirs()) throw new IOException("no folder");
        return new File(folder, fileName);
    }

    private static OutputStream output(Context context, Object target) throws IOException {
        if (target instanceof Uri) {
            ContentResolver resolver = context.getContentResolver();
            OutputStream out = resolver.openOutputStream((Uri) target);
            if (out == null) throw new IOException("no stream");
            return out;
        }
        return new FileOutputStream((File) target);
    }
}
