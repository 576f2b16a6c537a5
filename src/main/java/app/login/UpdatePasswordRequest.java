/*
 * Changes the signed-in user's password through UserApi.updatePassword, encrypting the new
 * password and the SMS code. The smsToken and lotNumber are sent in clear. A 200 result casts the
 * response data to User and passes it to onObject. Any other code goes to error, and onFinish
 * always forwards finish.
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

public class UpdatePasswordRequest extends BasePresenter {

    public final JsonCallback callback;

    public UpdatePasswordRequest(Context context, LifecycleOwner owner, JsonCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        if (result.getCode().intValue() != 200) {
            if (callback != null) callback.error(result.getCode(), result.getMsg());
        } else {
            // The cast expects the server to return the updated User; a null data field is passed
            // on as null.
            if (callback != null) callback.onObject((User) result.getData());
        }
    }

    @Override public void onStart() {}

    @Override public void onFinish() {
        if (callback != null) callback.finish();
    }

    /**
     * No old password is sent; the SMS code together with smsToken and lotNumber is what the
     * server receives to authorise the change.
     */
    public void updatePassword(String newPassword, String code, String smsToken, String lotNumber) {
        subscribe(ApiClient.getInstance(context).getRetrofit()
                .create(UserApi.class)
                .updatePassword(AuthUtils.encrypt(newPassword),
                        AuthUtils.encrypt(code),
                        smsToken,
                        lotNumber));
    }

}
