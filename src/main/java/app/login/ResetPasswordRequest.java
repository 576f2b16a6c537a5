/*
 * Sends a password reset for a phone number, encrypting phone, new password and SMS code. The
 * smsToken and lotNumber are sent as given. A 200 result calls onDone and any other code calls
 * error. Each outcome is followed by finish through onFinish.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import callbacks.VoidCallback;
import crypto.AuthUtils;
import network.ApiClient;
import base.BasePresenter;

public class ResetPasswordRequest extends BasePresenter {

    /**
     * May be null; all three calls on it are guarded.
     */
    public final VoidCallback callback;

    public ResetPasswordRequest(Context context, LifecycleOwner owner, VoidCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode().intValue() != 200) {
            if (callback != null) callback.error(result.getCode(), result.getMsg());
        } else {
            if (callback != null) callback.onDone();
        }
    }

    @Override public void onStart() {}

    @Override
    public void onFinish() {
        // The one place the caller learns the request has ended, for example to hide a progress
        // indicator.
        if (callback != null) callback.finish();
    }

    /**
     * Argument order matters: the three encrypted values must match the API's newPassword, phone
     * and code positions.
     */
    public void submitReset(String phone, String password, String code, String smsToken, String lotNumber) {
        subscribe(ApiClient.getInstance(context).getRetrofit()
                .create(LoginApi.class)
                .resetPassword(AuthUtils.encrypt(password),
                        AuthUtils.encrypt(phone),
                        AuthUtils.encrypt(code),
                        smsToken,
                        lotNumber));
    }

}
