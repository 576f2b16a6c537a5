/*
 * Fetches one floating ad and hands it to a listener. loadFloatAd builds the service from the
 * shared ApiClient, runs the request on the IO scheduler and delivers on the main thread. The
 * observer turns a Result code of 200 into onSuccess and any other code into error. No failure
 * hook is overridden here, so failures go to ApiObserver's defaults, which have no access to the
 * listener.
 */
package advertise;

import android.content.Context;

import com.selveno.bdadvertise.entity.FloatAdvertise;
import com.selveno.bdconnector.entity.Result;

import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import background.IoSchedulers;

public class FloatAdLoader {

    public interface FloatAdListener {

        void onSuccess(FloatAdvertise floatAdvertise);

        void error(int code, String message);

    }

    public final Context context;
    /**
     * May be null, in which case outcomes are silently dropped.
     */
    public final FloatAdListener listener;

    public FloatAdLoader(Context context, FloatAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call starts an independent request, and no subscription is kept.
     */
    public void loadFloatAd() {
        ApiClient.getInstance(context).getRetrofit()
                .create(AdvertiseApi.class)
                .fetchFloat()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<FloatAdvertise>>(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Result<FloatAdvertise> result) {
                        handleResult(result);
                    }

                    public void handleResult(Result<FloatAdvertise> result) {
                        // Only 200 counts as success; getData is passed on as is, even if null.
                        if (result.getCode() == 200) {
                            if (listener != null)
                                listener.onSuccess(result.getData());
                        } else {
                            if (listener != null)
                                listener.error(result.getCode(), result.getMsg());
                        }
                    }

                });
    }
}
