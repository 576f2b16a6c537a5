/*
 * Registers a new account. registerWithEncryption records privacy consent, then encrypts phone,
 * distinguish, password and device id. If any required value is null it reports error 500 instead
 * of calling the server. Otherwise registerAccount packs the values into a RegisterParam, adds
 * device brand, model and type "0", and posts it to the login API prefix. The result arrives on
 * the main thread within the owner's lifecycle. Success needs both code 200 and non-null data
 * before onUserRegistered receives the User.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.RegisterParam;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import app.util2.DeviceUtils;
import app.util2.PrivacyPrefs;
import background.IoSchedulers;
import callbacks.ErrorCallback;
import crypto.AuthUtils;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import network.WebConfig;
import reactive.AutoDisposeConverters;

public class RegisterPresenter {

    public final RegisterCallback callback;
    public final Context context;
    public final LifecycleOwner owner;
    public final String TAG = RegisterPresenter.class.getName();

    public interface RegisterCallback extends ErrorCallback {
        void onUserRegistered(User user);
    }

    public RegisterPresenter(Context context, LifecycleOwner owner, RegisterCallback callback) {
        this.context  = context;
        this.callback = callback;
        this.owner    = owner;
    }

    public void registerWithEncryption(String phone, String distinguish, String password,
                                        String smsToken, String lotNumber) {
        // Runs before any check, so consent is recorded even when the attempt fails on encryption.
        PrivacyPrefs.setAgree(context);

        // A null input stays null instead of being passed to encrypt.
        String encPhone        = (phone != null) ? AuthUtils.encrypt(phone) : phone;
        String encDistinguish  = (distinguish != null) ? AuthUtils.encrypt(distinguish) : distinguish;
        String encPassword     = (password != null) ? AuthUtils.encrypt(password) : password;

        String encDeviceId = DeviceUtils.getDeviceId(context, false);
        encDeviceId = AuthUtils.encrypt(encDeviceId);
        // A null phone, distinguish or device id, whether from the input or from encrypt, stops
        // the request. A null password is allowed through.
        if (encPhone != null && encDistinguish != null && encDeviceId != null) {
            // Arguments are matched by position.
            // encDistinguish goes to setCode, encPassword to setPass, smsToken to setSmsToken and
            // encDeviceId to setDistinguish.
            registerAccount(encPhone, encDistinguish, encPassword,
                    smsToken, encDeviceId, lotNumber);
        } else {
            if (callback != null) {
                callback.error(500, "加密失败");
            }
        }
    }

    public void registerAccount(String phone, String code, String password,
                                 String smsToken, String deviceId, String lotNumber) {
        RegisterParam param = new RegisterParam();
        param.setPhone(phone);
        param.setCode(code);
        param.setPass(password);
        param.setSmsToken(smsToken);
        param.setDistinguish(deviceId);
        param.setManufacturer(DeviceUtils.getDeviceBrand());
        param.setEquipment(DeviceUtils.getSystemModel());
        param.setType("0");
        param.setLotNumber(lotNumber);

        ApiClient.withBaseUrl(context, WebConfig.getInstance().getLoginApiPre()).getRetrofit()
                .create(LoginApi.class).register(param).subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new ApiObserver(context) {

                    @Override public void onSuccess(Object o) { handleResult((Result) o); }

                    @Override
                    public void onFinish() { if (callback != null) callback.finish(); }

                    // A 200 response with null data is reported through error, so onUserRegistered
                    // never receives null.
                    public void handleResult(Result result) {
                        if (result.getCode().intValue() != 200
                                || result.getData() == null) {
                            if (callback != null) {
                                callback.error(result.getCode(), result.getMsg());
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onUserRegistered((User) result.getData());
                        }
                    }
                });
    }
}
