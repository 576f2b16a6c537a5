/*
 * Loads one user's profile by id, encrypting the id before it is sent. On a 200 result the data is
 * cast to User and passed to onObject. Any other code goes to error, and onFinish forwards finish.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callbacks.JsonCallback;
import crypto.AuthUtils;
import network.ApiClient;
import base.BasePresenter;

public class UserInfoRequest extends BasePresenter {

    public final JsonCallback callback;

    public UserInfoRequest(Context context, LifecycleOwner owner, JsonCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        if (result.getCode().intValue() != 200) {
            if (callback != null) callback.error(result.getCode(), result.getMsg());
        } else {
            if (callback != null) callback.onObject((User) result.getData());
        }
    }

    @Override public void onStart() {}

    @Override public void onFinish() {
        if (callback != null) callback.finish();
    }

    public void fetchUser(String userId) {
        subscribe(ApiClient.getInstance(context).getRetrofit()
                .create(UserApi.class)
                .getUserById(AuthUtils.encrypt(userId)));
    }

}
