package upload;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdfiles.entity.Files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import background.IoSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Uploads a file (a content Uri, a File or a Bitmap, sent as JPEG) to the server's file store as
 * the multipart part "file". The file is read off the main thread; the callback runs on the main
 * thread: callback with the stored file on code 200, else error with the code and message (-1 when
 * the file could not be read or the server not reached), and finish last in every case. An upload
 * runs until it ends or UploadHelper.release drops its callback.
 */
public class FileUploader {

    /** What an upload reports. */
    public interface UploadCallback {
        void callback(Files files);

        void error(int code, String msg);

        /** Runs last, after callback or error. */
        default void finish() {
        }
    }

    interface UploadApi {
        @Multipart
        @POST("file/api/upload")
        Observable<Result<Files>> upload(@Part MultipartBody.Part file);
    }

    /** The running uploads, by their callback. */
    static final Map<UploadCallback, Disposable> RUNNING = new HashMap<>();

    public static void upload(Uri uri, Context context, UploadCallback callback) {
        ContentResolver resolver = context.getContentResolver();
        send(context, callback, () -> {
            String type = resolver.getType(uri);
            String name = uri.getLastPathSegment();
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in == null) {
                    throw new IOException("cannot read " + uri);
                }
                return part(name, type, readAll(in));
            }
        });
    }

    public static void upload(File file, Context context, UploadCallback callback) {
        send(context, callback, () -> MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(file, MediaType.parse("application/octet-stream"))));
    }

    public static void upload(Bitmap bitmap, Context context, UploadCallback callback) {
        send(context, callback, () -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return part(System.currentTimeMillis() + ".jpg", "image/jpeg", out.toByteArray());
        });
    }

    private static MultipartBody.Part part(String name, String type, byte[] bytes) {
        MediaType mediaType = MediaType.parse(TextUtils.isEmpty(type) ? "application/octet-stream" : type);
        return MultipartBody.Part.createFormData("file", TextUtils.isEmpty(name) ? "file" : name,
                RequestBody.create(bytes, mediaType));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(Context context, UploadCallback callback,
                             java.util.concurrent.Callable<MultipartBody.Part> file) {
        UploadApi api = ApiClient.getInstance(context).getRetrofit().create(UploadApi.class);
        Observable.fromCallable(file)
                .flatMap(api::upload)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Files>>(context, false) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        synchronized (RUNNING) {
                            RUNNING.put(callback, d);
                        }
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onSuccess(Result<Files> result) {
                        if (result.getCode() != null && result.getCode() == 200) {
                            callback.callback(result.getData());
                        } else {
                            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        callback.error(-1, msg);
                    }

                    @Override
                    public void onFinish() {
                        callback.finish();
                    }
                });
    }
}
