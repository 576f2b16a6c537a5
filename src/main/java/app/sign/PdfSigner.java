/*
 * Runs two approval requests and reports their outcome through a SignCallback. Each method creates
 * an ApproveApi from the shared ApiClient Retrofit instance, subscribes on the I/O scheduler and
 * delivers on the main thread. An anonymous ApiObserver then casts the emitted value to Result and
 * routes it by code: 200 calls onSign or onPass, any other code calls error with the server code
 * and message. When the callback is null, results are dropped silently.
 */
package app.sign;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdpdf.entity.CheckParam;
import com.selveno.bdpdf.entity.SignData;

import network.ApiClient;
import network.ApiObserver;

import background.IoSchedulers;
import mainthread.MainSchedulers;

public class PdfSigner {

    public final Context context;
    public final SignCallback callback;

    public PdfSigner(Context context, SignCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Sends the approval request; on code 200 only onPass fires and no data is read from the
     * Result.
     */
    public void check(CheckParam param) {
        ApiClient.getInstance(context)
                .getRetrofit(false, false)
                .create(ApproveApi.class)
                .approve(param)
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
                        // Only code 200 counts as success; for example, a Result with code 500 and
                        // a message reaches error(500, message).
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.onPass();
                            }
                        } else {
                            if (callback != null) {
                                callback.error(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }

    public void get() {
        ApiClient.getInstance(context)
                .getRetrofit(false,false)
                .create(ApproveApi.class)
                .getPreSign()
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
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                // The raw Result has no type argument, so its data is cast to
                                // SignData; a payload of another type would throw
                                // ClassCastException here.
                                callback.onSign((SignData) result.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.error(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }

    public interface SignCallback {
        void onSign(SignData signData);
        void onPass();
        void error(int code, String msg);
    }
}
