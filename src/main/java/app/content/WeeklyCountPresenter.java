/*
 * Fetches the weekly count of livelihood tips through LivelihoodApi.fetchWeeklyCount and passes
 * the LivelihoodCount or the failure to a JsonCallback. The inherited subscribe runs the request.
 * onResult and onFinish route its outcome to the callback and skip it when it is null.
 */
package app.content;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import callbacks.ErrorCallback;
import callbacks.JsonCallback;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.LivelihoodCount;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import network.ApiClient;
import base.BasePresenter;

public class WeeklyCountPresenter extends BasePresenter {

    public final JsonCallback countView;

    public WeeklyCountPresenter(Context mContext, LifecycleOwner owner, JsonCallback cv) {
        super(mContext, owner);
        countView = cv;
    }

    public void loadWeeklyCount() {
        subscribe(ApiClient.getInstance(context).getRetrofit(false, false).create(LivelihoodApi.class)
                .fetchWeeklyCount());
    }

    @Override
    public void onFinish() {
        if (countView != null) {
            countView.finish();
        }
    }

    @Override
    public void onResult(Result resultData)
            throws UnsupportedEncodingException, JSONException {
        ErrorCallback err = countView;
        // Only the code is checked, so a 200 with null data reaches onObject as null. JsonCallback
        // is assignable to ErrorCallback, so failures go to the same object.
        if (resultData.getCode() == 200) {
            if (countView != null) {
                countView.onObject((LivelihoodCount) resultData.getData());
            }
        } else if (err != null) {
            err.error(resultData.getCode(), resultData.getMsg());
        }
    }

}
