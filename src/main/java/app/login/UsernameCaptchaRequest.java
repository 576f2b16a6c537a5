/*
 * Validates a captcha result for login by username. The email is encrypted into the username field
 * and the four captcha fields are parsed from the captcha JSON text. Success needs code 200 and
 * non-null data; the data is then cast to String for onObject. Anything else goes to error, and
 * onFinish always forwards finish.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.ValidCaptchaParam;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.JsonCallback;
import crypto.AuthUtils;
import network.ApiClient;
import base.BasePresenter;

public class UsernameCaptchaRequest extends BasePresenter {

    public final JsonCallback callback;

    public UsernameCaptchaRequest(Context context, LifecycleOwner owner, JsonCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        if (result.getCode().intValue() != 200
                || result.getData() == null) {
            if (callback != null) callback.error(result.getCode(), result.getMsg());
        } else {
            if (callback != null) callback.onObject((String) result.getData());
        }
    }

    @Override public void onFinish() {
        if (callback != null) callback.finish();
    }

    public void verifyCaptcha(String email, String captchaOutput) {
        ValidCaptchaParam param = new ValidCaptchaParam();
        param.setUsername(AuthUtils.encrypt(email));
        // Fields are filled until the first missing key or invalid JSON. For example, text lacking
        // "gen_time" sets only captchaOutput. The request is sent anyway with the remaining fields
        // unset.
        try {
            JSONObject cap = new JSONObject(captchaOutput);
            param.setCaptchaOutput(cap.getString("captcha_output"));
            param.setGenTime(cap.getString("gen_time"));
            param.setPassToken(cap.getString("pass_token"));
            param.setLotNumber(cap.getString("lot_number"));
        } catch (Exception ignored) {

        }
        // Uses validCaptchaLogin rather than the phone-based validCaptcha.
        subscribe(ApiClient.getInstance(context).getRetrofit()
                .create(LoginApi.class)
                .validCaptchaLogin(param));
    }
}
