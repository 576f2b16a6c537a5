/*
 * Calls the checkLoginInfo endpoint and passes the Boolean it returns to the JsonCallback, or the
 * server's code and message on failure. finish is sent from onFinish.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callbacks.JsonCallback;
import network.ApiClient;
import base.BasePresenter;

/**
 * Loads the Boolean in-organisation flag (lnoa thisInfo) and passes it to the view.
 */
public class FlagPresenter extends BasePresenter {
    public final JsonCallback view;

    public FlagPresenter(Context context, LifecycleOwner lifecycleOwner, JsonCallback view) {
        super(context, lifecycleOwner);
        this.view = view;
    }

    public void loadFlag() {
        subscribe(ApiClient.getInstance(context).getRetrofit()
                .create(UserApi.class).checkLoginInfo());
    }

    /**
     * The body is empty, so network errors produce no view callback.
     */
    @Override
    public void onNetError() {

    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        // Only the code is checked here, not the data, so a 200 with null data reaches onObject as
        // a null Boolean.
        if (result.getCode() == 200) {
            if (view != null) {
                view.onObject((Boolean) result.getData());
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
