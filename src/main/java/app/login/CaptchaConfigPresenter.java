/*
 * Fetches the SMS captcha configuration and hands it to a JsonCallback. loadCaptchaConfig
 * subscribes the getCaptchaConfig request. onResult passes a CaptchaConfig to view.onObject, or
 * the server's code and message to view.error, and onFinish calls view.finish. When the view is
 * null, each of these outcomes is dropped without effect.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.CaptchaConfig;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callbacks.JsonCallback;
import network.ApiClient;
import base.BasePresenter;

/**
 * 验证码配置
 *
 */
public class CaptchaConfigPresenter extends BasePresenter {
    public final JsonCallback view;

    public CaptchaConfigPresenter(Context context, LifecycleOwner lifecycleOwner, JsonCallback view) {
        super(context, lifecycleOwner);
        this.view = view;
    }

    public void loadCaptchaConfig() {
        subscribe(ApiClient.getInstance(context).getRetrofit().create(LoginApi.class).getCaptchaConfig());
    }

    @Override
    public void onFinish() {
        if (view != null) {
            view.finish();
        }
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        // Success needs both code 200 and non-null data; a 200 with null data is reported through
        // error with the server's own code and message.
        if (result.getCode() == 200 && result.getData() != null) {
            if (view != null) {
                view.onObject((CaptchaConfig) result.getData());
            }
        } else {
            if (view != null) {
                view.error(result.getCode(), result.getMsg());
            }
        }
    }

}
