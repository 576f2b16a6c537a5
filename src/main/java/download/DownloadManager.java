package download;

import android.content.Context;

/**
 * Downloads media into a public directory. type "1" is a video (saved as mp4 when the url does not
 * tell its type); any other type takes the type from the url.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final Context context;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void download(String url, String type, Context context, String dir, DownloadCallback callback) {
        String mime = "1".equals(type) && android.webkit.MimeTypeMap.getFileExtensionFromUrl(url).isEmpty() ? "video/mp4" : null;
        FileDownloader.fetch(this.context, url, dir, mime, callback);
    }
}
