/*
 * Signs the user out by calling deleteUser through a Retrofit obtained with getRetrofit(true,
 * false), then logs out of IM on success and reports to a JsonCallback. onResult passes the Void
 * data to onObject, or the code and message to error. onFinish calls finish.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callbacks.JsonCallback;
import im.ImManager;
import network.ApiClient;
import base.BasePresenter;

/**
 * 退出登录
 *
 */
public class LogoutPresenter extends BasePresenter {
    /**
     * This field is not final, so it can be replaced after construction; the callbacks use
     * whatever it holds when they run.
     */
    public JsonCallback view;

    public LogoutPresenter(Context context, LifecycleOwner lifecycleOwner, JsonCallback view) {
        super(context, lifecycleOwner);
        this.view = view;
    }

    public void logout() {
        subscribe(ApiClient.getInstance(context).getRetrofit(true, false).create(UserApi.class).deleteUser());
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        // Only code 200 is checked, and the IM logout runs before the view is told of success.
        if (result.getCode() == 200) {
            ImManager.getInstance().logout(context);
            if (view != null) {
                view.onObject((Void) result.getData());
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
}
