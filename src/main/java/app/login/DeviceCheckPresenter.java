/*
 * Posts a user id to the getDevice endpoint and reports the CheckLogin reply to a JsonCallback.
 * checkDevice wraps the id in a CheckLoginParam and subscribes the request. onResult forwards
 * either the CheckLogin object or the error code and message, and onFinish calls finish.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.CheckLogin;
import com.selveno.bdprofile.entity.CheckLoginParam;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import crypto.AuthUtils;
import callbacks.JsonCallback;
import network.ApiClient;
import base.BasePresenter;

/**
 * 检查设备
 *
 */
public class DeviceCheckPresenter extends BasePresenter {

    public final JsonCallback view;

    public DeviceCheckPresenter(Context context, LifecycleOwner lifecycleOwner, JsonCallback view) {
        super(context, lifecycleOwner);
        this.view = view;
    }

    /**
     * The user id is sent encrypted through AuthUtils, never in plain form.
     */
    public void checkDevice(String userId) {
        CheckLoginParam param = new CheckLoginParam();
        param.setUserId(AuthUtils.encrypt(userId));
        subscribe(ApiClient.getInstance(context).getRetrofit().create(LoginApi.class).getDevice(param));
    }

    /**
     * This override has an empty body, so a network error produces no error callback from this
     * presenter.
     */
    @Override
    public void onNetError() {

    }

    @Override
    public void onFinish() {
        if (view != null) {
            view.finish();
        }
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        // A CheckLogin reaches onObject only for code 200 with non-null data; every other reply
        // goes to error.
        if (result.getCode() == 200 && result.getData() != null) {
            if (view != null) {
                view.onObject((CheckLogin) result.getData());
            }
        } else {
            if (view != null) {
                view.error(result.getCode(), result.getMsg());
            }
        }
    }
}
