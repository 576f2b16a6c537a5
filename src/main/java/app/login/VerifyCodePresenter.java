/*
 * Requests SMS codes and validates captcha results for a phone number, reporting back through the
 * JsonCallback view. Both calls run on the IO scheduler and deliver on the main thread. They are
 * bound to the owner's lifecycle through AutoDispose, so a result arriving after that scope ends
 * is not delivered. On a 200 result the data is cast to String and passed to onObject. Any other
 * code goes to error with the server's code and message.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.ValidCaptchaParam;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import background.IoSchedulers;
import callbacks.JsonCallback;
import crypto.AuthUtils;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import reactive.AutoDisposeConverters;

public class VerifyCodePresenter {

    public final Context context;
    public final LifecycleOwner owner;
    public final JsonCallback view;

    public VerifyCodePresenter(Context context, LifecycleOwner owner, JsonCallback view) {
        this.context = context;
        this.view = view;
        this.owner = owner;
    }

    /**
     * Thin entry point; all work is in requestSmsCode.
     */
    public void sendSmsCode(String phone, int codeType) {

        requestSmsCode(phone,codeType);
    }

    /**
     * Uses the signed Retrofit instance, unlike validateCaptcha. Only the phone is encrypted; the
     * second argument is always an empty string and type is passed through unchanged.
     */
    public final void requestSmsCode(String phone, int type) {
        ApiClient.getInstance(context).getRetrofit(true, true)
                .create(LoginApi.class).getSmsToken(AuthUtils.encrypt(phone), "", type).subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(Object o) throws UnsupportedEncodingException, JSONException {
                        handleResult((Result) o);
                    }

                    // Left empty, so view.finish is never called from this request.
                    @Override
                    public void onFinish() {
                    }

                    // A 200 response whose data is not a String fails at the cast rather than
                    // reaching the view.
                    public void handleResult(Result result) throws UnsupportedEncodingException, JSONException {
                        if (result.getCode().intValue() != 200) {
                            if (view != null) view.error(result.getCode(), result.getMsg());
                        } else {
                            if (view != null) view.onObject(((String)result.getData()));
                        }
                    }
                });
    }

    /**
     * captchaOutput is expected to be JSON text carrying captcha_output, gen_time, pass_token and
     * lot_number. The phone is encrypted before it goes into the request.
     */
    public void validateCaptcha(String captchaOutput, String phone) {

        ValidCaptchaParam param = new ValidCaptchaParam();
        param.setPhone(AuthUtils.encrypt(phone));
        // Fields are set in order until the first missing key or bad JSON. For example, without
        // "pass_token", captchaOutput and genTime are set while passToken and lotNumber stay
        // unset. The request is still sent.
        try {
            JSONObject captchaResponse = new JSONObject(captchaOutput);
            param.setCaptchaOutput(captchaResponse.getString("captcha_output"));
            param.setGenTime(captchaResponse.getString("gen_time"));
            param.setPassToken(captchaResponse.getString("pass_token"));
            param.setLotNumber(captchaResponse.getString("lot_number"));
        } catch (Exception ignored) {

        }
        // Uses the plain Retrofit instance, not the signed one used for SMS codes.
        ApiClient.getInstance(context).getRetrofit()
                .create(LoginApi.class).validCaptcha(param).subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(Object o) throws UnsupportedEncodingException, JSONException {
                        handleResult((Result) o);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void handleResult(Result result) throws UnsupportedEncodingException, JSONException {
                        if (result.getCode().intValue() != 200) {
                            if (view != null) view.error(result.getCode(), result.getMsg());
                        } else {
                            if (view != null) view.onObject(((String)result.getData()));
                        }
                    }
                });

    }

}
