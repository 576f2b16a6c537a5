package upload;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Ends an upload of FileUploader by its callback: a running upload is stopped (its callback hears
 * nothing more), an upload that ended is forgotten. Callbacks call it from their finish.
 */
public class UploadHelper {

    public static void release(FileUploader.UploadCallback callback) {
        Disposable running;
        synchronized (FileUploader.RUNNING) {
            running = FileUploader.RUNNING.remove(callback);
        }
        if (running != null) {
            running.dispose();
        }
    }
}
