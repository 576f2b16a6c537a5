/*
 * Reports one counter increment for this device: the request carries the counter type and the id
 * from DeviceUtils.getDeviceId, runs on the IoSchedulers scheduler and is observed on the main
 * scheduler.
 */
package app.home;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import app.util2.DeviceUtils;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * 上报计数器自增
 */
public class CounterReporter {

    public final Context context;

    public CounterReporter(Context context) {
        this.context = context;
    }

    public void incrementCounter(int type) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(ApiService.class).incrementCounter(type, DeviceUtils.getDeviceId(context, false))
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    // The response is discarded: neither success nor an error code reaches any
                    // caller, and onFinish does nothing either.
                    public void handleResult(Result result) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
