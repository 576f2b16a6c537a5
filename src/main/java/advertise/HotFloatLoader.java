/*
 * Fetches one hot floating ad for a listener. loadHotFloat builds the service from the shared
 * ApiClient, runs the request on the IO scheduler and delivers on the main thread. The observer
 * maps a Result code of 200 to onSuccess and any other code to error. Failures before a Result
 * arrives stay with ApiObserver's default handling and never reach the listener.
 */
package advertise;

import android.content.Context;

import com.selveno.bdadvertise.entity.HotFloat;
import com.selveno.bdconnector.entity.Result;

import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import background.IoSchedulers;

public class HotFloatLoader {

    public interface HotFloatListener {

        void onSuccess(HotFloat hotFloat);

        void error(int code, String message);

    }

    public final Context context;
    /**
     * May be null, in which case outcomes are dropped.
     */
    public final HotFloatListener listener;

    public HotFloatLoader(Context context, HotFloatListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call is an independent request, and no subscription is kept.
     */
    public void loadHotFloat() {
        ApiClient.getInstance(context).getRetrofit()
                .create(AdvertiseApi.class)
                .fetchHotFloat()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<HotFloat>>(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Result<HotFloat> result) {
                        handleResult(result);
                    }

                    public void handleResult(Result<HotFloat> result) {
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
