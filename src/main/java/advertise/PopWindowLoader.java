/*
 * Fetches one pop-up window ad for a listener. loadPopWindow builds the service from the shared
 * ApiClient, runs the request on the IO scheduler and delivers on the main thread. The observer
 * maps a Result code of 200 to onSuccess and any other code to error. No error hook is overridden,
 * so failures before a Result arrives stay with ApiObserver's defaults and never reach the
 * listener.
 */
package advertise;

import android.content.Context;

import com.selveno.bdadvertise.entity.PopWindow;
import com.selveno.bdconnector.entity.Result;

import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import background.IoSchedulers;

public class PopWindowLoader {

    public interface PopWindowListener {

        void onSuccess(PopWindow popWindow);

        void error(int code, String message);

    }

    public final Context context;
    /**
     * May be null, in which case outcomes are dropped.
     */
    public final PopWindowListener listener;

    public PopWindowLoader(Context context, PopWindowListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call is an independent request, and no subscription is kept.
     */
    public void loadPopWindow() {
        ApiClient.getInstance(context).getRetrofit()
                .create(AdvertiseApi.class)
                .fetchPopWindow()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<PopWindow>>(context) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Result<PopWindow> result) {
                        handleResult(result);
                    }

                    public void handleResult(Result<PopWindow> result) {
                        // Only 200 counts as success, and the data is forwarded unchecked.
                        if (result.getCode() == 200) {
                            if (listener != null) listener.onSuccess(result.getData());
                        } else {
                            if (listener != null)
                                listener.error(result.getCode(), result.getMsg());
                        }
                    }

                });
    }

}
