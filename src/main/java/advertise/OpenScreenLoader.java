/*
 * Fetches one open-screen ad for a callback. loadOpenScreen builds the service from the shared
 * ApiClient, runs the request on the IO scheduler and delivers on the main thread. A Result code
 * of 200 goes to onSuccess and any other code to error. Unlike the other loaders, this one also
 * overrides ApiObserver's failure hook and the Observer's onError, so failures before a Result
 * arrives still reach the callback.
 */
package advertise;

import android.content.Context;

import com.selveno.bdadvertise.entity.OpenScreen;
import com.selveno.bdconnector.entity.Result;

import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import background.IoSchedulers;

public class OpenScreenLoader {

    public interface OpenScreenCallback {
        void onSuccess(OpenScreen openScreen);

        void error(int code, String message);
    }

    public final Context context;
    /**
     * May be null; every hook checks before calling it.
     */
    public final OpenScreenCallback listener;

    public OpenScreenLoader(Context context, OpenScreenCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call is an independent request, and no subscription is kept.
     */
    public void loadOpenScreen() {
        ApiClient.getInstance(context).getRetrofit()
                .create(AdvertiseApi.class)
                .fetchOpenScreen()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<OpenScreen>>(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Result<OpenScreen> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(ApiObserver.ErrorType errorType, String msg) {
                        // Code 500 is a local value here, not one returned by the server.
                        if (errorType == ApiObserver.ErrorType.NETWORK) {
                            if (listener != null) listener.error(500, "网络错误");
                        } else {
                            if (listener != null) listener.error(500, "未知错误");
                        }
                    }

                    public void handleResult(Result<OpenScreen> result) {
                        // Only 200 counts as success, and the data is forwarded unchecked.
                        if (result.getCode() == 200) {
                            if (listener != null) listener.onSuccess(result.getData());
                        } else {
                            if (listener != null)
                                listener.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reports code 500 with an empty message, so the callback cannot tell this
                        // case apart by text.
                        if (listener != null) listener.error(500, "");
                    }

                });
    }
}
