package download;

/**
 * Hears a download's progress. Calls come from the download thread; the result is a content Uri
 * (Android 10 and later) or the saved File.
 */
public interface DownloadListener {
    void onStart(long length);

    void onProgress(int percent, long downloaded, long total);

    void onComplete(Object result);

    void onError(String message);
}
