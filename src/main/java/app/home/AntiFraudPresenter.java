/*
 * Fetches the anti-fraud configuration for a given seed and reports it to a JsonCallback. A 200
 * code passes the String payload to onObject, and any other code passes code and message to error.
 * finish follows when the observer finishes. Work runs on the IoSchedulers scheduler, with
 * callbacks on the main scheduler.
 */
package app.home;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callbacks.JsonCallback;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * 获取反诈配置
 */
public class AntiFraudPresenter {

    public final Context context;
    /**
     * Optional; a null view makes the response a no-op, while the request is still made.
     */
    public final JsonCallback view;

    public AntiFraudPresenter(Context context, JsonCallback view) {
        this.context = context;
        this.view = view;
    }

    public void fetchAntiFraudConfig(int seed) {
        // Builds a fresh service for every call and forwards seed unchanged as the passphrase
        // parameter.
        ApiClient.getInstance(context).getRetrofit(false, false).create(ApiService.class).getAntiFraudConfig(seed)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {

                    @Override
                    public void onSuccess(Object o) throws UnsupportedEncodingException, JSONException {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) throws UnsupportedEncodingException, JSONException {
                        if (result.getCode() == 200) {
                            if (view != null) {
                                view.onObject((String) result.getData());
                            }
                        } else {
                            if (view != null) {
                                view.error(result.getCode(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (view != null) {
                            view.finish();
                        }
                    }
                });
    }
}
