/*
 * Updates the signed-in user's profile or phone and keeps the local session in step. Each call
 * runs on the IO scheduler, delivers on the main thread, and is dropped once the owner's lifecycle
 * scope ends. On a 200 result the User returned by the server is saved through UserSave, the login
 * flag is set true, and the callback receives that User. Any other code goes to error without
 * touching stored data. Both paths forward finish from onFinish.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import app.session.LoginManager;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import background.IoSchedulers;
import callbacks.JsonCallback;
import crypto.AuthUtils;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import reactive.AutoDisposeConverters;

public class ProfileUpdater {

    public final JsonCallback callback;
    public final Context context;
    public final LifecycleOwner owner;

    public ProfileUpdater(Context context, LifecycleOwner owner, JsonCallback callback) {
        this.context  = context;
        this.callback = callback;
        this.owner    = owner;
    }

    /**
     * The whole User is sent as the request body; what is stored afterwards is the server's
     * returned copy, not this argument.
     */
    public void updateProfile(User user) {
        ApiClient.getInstance(context).getRetrofit()
                .create(UserApi.class)
                .updateProfile(user)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(Object o) throws UnsupportedEncodingException, JSONException {
                        handleResult((Result) o);
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) callback.finish();
                    }

                    public void handleResult(Result result) throws UnsupportedEncodingException, JSONException {
                        if (result.getCode().intValue() != 200) {
                            if (callback != null) {
                                callback.error(result.getCode(), result.getMsg());
                            }
                            // Returning here keeps a failed update from overwriting the saved user
                            // or the login flag.
                            return;
                        }
                        User resultUser = (User) result.getData();
                        UserSave.save(context, resultUser);
                        // Saving and marking logged in happen before onObject, so the callback
                        // already sees the stored user.
                        LoginManager.getInstance(context).setLogin(true);
                        if (callback != null) {
                            callback.onObject(resultUser);
                        }
                    }
                });
    }

    /**
     * Phone and code are encrypted; smsToken and lotNumber go in clear.
     */
    public void updatePhone(String phone, String code, String smsToken, String lotNumber) {
        ApiClient.getInstance(context).getRetrofit()
                .create(UserApi.class)
                .updatePhone(AuthUtils.encrypt(phone),
                        AuthUtils.encrypt(code),
                        smsToken,
                        lotNumber)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(Object o) throws UnsupportedEncodingException, JSONException {
                        handleResult((Result) o);
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) callback.finish();
                    }

                    public void handleResult(Result result) throws UnsupportedEncodingException, JSONException {
                        if (result.getCode().intValue() != 200) {
                            if (callback != null) {
                                callback.error(result.getCode(), result.getMsg());
                            }
                            return;
                        }
                        // Same save, login flag and callback sequence as updateProfile, so the
                        // stored user reflects the changed phone returned by the server.
                        User resultUser = (User) result.getData();
                        UserSave.save(context, resultUser);
                        LoginManager.getInstance(context).setLogin(true);
                        if (callback != null) {
                            callback.onObject(resultUser);
                        }
                    }
                });
    }

}
