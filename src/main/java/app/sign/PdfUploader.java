/*
 * Uploads PdfData through FileDataApi and reports the outcome to an UploadCallback. The request
 * runs on the I/O scheduler and the result arrives on the main thread. There the emitted value is
 * cast to Result, and code 200 maps to onSuccess while any other code maps to error with the
 * server code and message.
 */
package app.sign;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdpdf.entity.PdfData;

import network.ApiClient;
import network.ApiObserver;

import background.IoSchedulers;
import mainthread.MainSchedulers;

public class PdfUploader {

    public final Context context;
    public final UploadCallback callback;

    public PdfUploader(Context context, UploadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void upload(PdfData pdfData) {
        ApiClient.getInstance(context)
                .getRetrofit(false, false)
                .create(FileDataApi.class)
                .updateData(pdfData)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void handleResult(Result result) {
                        // The callback is called without a null check here, so an UploadCallback
                        // must be supplied to the constructor before any upload completes.
                        if (result.getCode() == 200) {
                            callback.onSuccess();
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    public interface UploadCallback {
        void onSuccess();
        void error(int code, String msg);
    }
}
