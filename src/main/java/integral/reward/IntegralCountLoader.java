/*
 * Fetches the user's point totals once per loadCounts call and hands them to a JsonCallback view.
 * The request subscribes on the IO scheduler and is observed on the main-thread scheduler. A 200
 * code passes the IntegralCount to onObject, any other code passes the code and message to error,
 * and onFinish forwards to finish.
 */
package integral.reward;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.IntegralCount;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callbacks.JsonCallback;
import mainthread.MainSchedulers;
import background.IoSchedulers;
import network.ApiClient;
import network.ApiObserver;

public class IntegralCountLoader {
    public final Context context;

    /**
     * May be null; every callback path checks it, so a loader built with a null view still sends
     * the request but reports nothing.
     */
    public final JsonCallback view;

    public IntegralCountLoader(Context context, JsonCallback view) {
        this.context = context;
        this.view = view;
    }

    JsonCallback getView() {
        return view;
    }

    public void loadCounts() {
        ApiClient.getInstance(context)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getIntegralCounts()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(Object o) throws UnsupportedEncodingException, JSONException {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result data) throws UnsupportedEncodingException, JSONException {
                        if (data.getCode() == 200) {
                            if (getView() != null) {
                                getView().onObject((IntegralCount) data.getData());
                            }
                        }
                        else {
                            if (getView() != null) {
                                getView().error(data.getCode(), data.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (getView() != null) {
                            getView().finish();
                        }
                    }
                });
    }
}
