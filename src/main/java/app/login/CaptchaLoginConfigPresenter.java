/*
 * Fetches the captcha configuration used for login and relays it to a JsonCallback, the same way
 * the plain captcha presenter does. It also turns client-side failures into view errors. Results
 * go through onResult to onObject or error, and completion goes through onFinish. The three
 * failure hooks report code 0, with either a fixed message or the message they are given.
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
 * 登录验证码配置
 *
 */
public class CaptchaLoginConfigPresenter extends BasePresenter {
    public final JsonCallback view;

    public CaptchaLoginConfigPresenter(Context context, LifecycleOwner lifecycleOwner, JsonCallback view) {
        super(context, lifecycleOwner);
        this.view = view;
    }

    public void loadCaptchaLoginConfig() {
        subscribe(ApiClient.getInstance(context).getRetrofit().create(LoginApi.class).getCaptchaLoginConfig());
    }

    @Override
    public void onFinish() {
        if (view != null) {
            view.finish();
        }
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        // Only code 200 with data present counts as success; any other result passes the server's
        // code and message on unchanged.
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

    /**
     * Code 0 is used for every client-side failure here, which keeps these apart from the server
     * codes that onResult forwards.
     */
    @Override
    public void onNetError() {
        if (view != null) {
            view.error(0, "网络错误");
        }
    }

    @Override
    public void onOtherError() {
        if (view != null) {
            view.error(0, "其他错误");
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        if (view != null) {
            view.error(0, errorMessage);
        }
    }
}
