package download;

/**
 * Progress of one download. The methods may be called from the download thread.
 */
public interface DownloadCallback {
    /** The download started; total is the size in bytes, or -1 when the server did not say. */
    void onStart(long total);

    void onProgress(int percent, long current, long total);

    /** The file was saved; localPath is its content Uri (or file path on older systems). */
    void onSuccess(Object localPath);

    void onError(String error);
}
