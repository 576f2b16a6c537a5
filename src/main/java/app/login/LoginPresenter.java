/*
 * Runs a password login as two chained requests and then sets up the signed-in session. login
 * sends the credentials as multipart parts to loginV2, stores the access and refresh tokens on
 * success, and calls getLoginInfo. getLoginInfo fetches the current User through isLogin and
 * passes it to saveLoginUser. Both requests run on the IO scheduler and deliver their results on
 * the main thread. The view gets error for any non-success Result, and each request's observer
 * calls finish, so a full login can deliver finish twice.
 */
package app.login;

import android.content.Context;

import com.selveno.bdbase.qttrack.QtTracker;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.TokenResult;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.LoginParam;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import callbacks.ErrorCallback;
import network.ApiClient;
import network.ApiObserver;
import network.WebConfig;
import navigation.AppNavigator;
import push.register.TokenRegistrar;
import im.ImManager;
import session.SessionManager;
import app.session.LoginManager;
import integral.reward.IntegralTaskUtil;
import app.util2.DeviceUtils;
import app.util2.PrivacyPrefs;
import mainthread.MainSchedulers;
import background.IoSchedulers;

public class LoginPresenter {
    /**
     * Only onLoginSuccess is declared here; error and finish, which the presenter also calls, are
     * inherited through ErrorCallback.
     */
    public interface LoginView extends ErrorCallback {
        void onLoginSuccess(User user);
    }
    public final Context context;
    public final LoginView view;

    public LoginPresenter(Context context, LoginView view) {
        this.context = context;
        this.view = view;
    }

    public void login(LoginParam param) {
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        MediaType textType = MediaType.parse("text/plain");
        requestBodyMap.put("username", RequestBody.create(param.getUsername(), textType));
        requestBodyMap.put("password", RequestBody.create(param.getPassword(), textType));
        // Non-string values are turned into text with + "": a loginType of 2 is sent as "2", and
        // register true is sent as "true".
        requestBodyMap.put("loginType", RequestBody.create(param.getLoginType() + "", textType));
        requestBodyMap.put("distinguish", RequestBody.create(param.getDistinguish(), textType));
        requestBodyMap.put("equipment", RequestBody.create(param.getEquipment(), textType));
        requestBodyMap.put("register", RequestBody.create(param.isRegister() + "", textType));
        requestBodyMap.put("manufacturer", RequestBody.create(param.getManufacturer(), textType));
        // The lotNumber part is added only when it is non-null, so a login without it sends seven
        // parts instead of eight.
        if (param.getLotNumber() != null) {
            requestBodyMap.put("lotNumber", RequestBody.create(param.getLotNumber(), textType));
        }
        // subscribeOn moves the request onto the IO scheduler, and observeOn brings the callbacks
        // back to the main thread, where the view methods are called.
        ApiClient.getInstance(context).getRetrofit()
                .create(LoginApi.class)
                .loginV2(requestBodyMap)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200 && result.getData() != null) {
                            TokenResult tokenResult = (TokenResult) result.getData();
                            // The tokens are saved before getLoginInfo starts the isLogin request,
                            // so they are already stored by the time that second request is built.
                            ConnectorDataUtil.saveTokens(tokenResult.getAccess_token(), tokenResult.getRefresh_token(), context);
                            getLoginInfo();
                        } else {
                            if (view != null) {
                                view.error(result.getCode(), result.getMsg());
                            }
                        }
                    }

                    // getLoginInfo's observer also calls finish, so after a successful first step
                    // the view receives finish twice.
                    @Override
                    public void onFinish() {
                        if (view != null) {
                            view.finish();
                        }
                    }
                });
    }

    public void getLoginInfo() {
        ApiClient.getInstance(context).getRetrofit()
                .create(LoginApi.class)
                .isLogin()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        // Success needs code 200 and a User before saveLoginUser reads its id.
                        if (result.getCode() == 200 && result.getData() != null) {
                            saveLoginUser((User) result.getData());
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
                });
    }

    /**
     * Stored user data is cleared before the new User is saved. Then login is flagged, and the
     * user id is set in WebConfig and the tracker. After that come mission sync, the invite flag
     * for this device id, navigation to main, IM init and push registration.
     */
    public final void saveLoginUser(User user) {
        // 清除原有用户数据
        UserSave.clear(context);
        // 保存信息
        UserSave.save(context, user);
        LoginManager.getInstance(context).setLogin(true);
        WebConfig.getInstance().setUserId(user.getId());
        // 统计
        QtTracker.setUser(user.getId());
        IntegralTaskUtil.syncMissions(context);
        IntegralTaskUtil.saveCanBeInvited(context, DeviceUtils.getDeviceId(context, false));
        // 登录成功
        AppNavigator.toMain();
        ImManager.getInstance().init(context);
        TokenRegistrar.registerPush(context);
        // The privacy agreement is recorded only if it was not already set, and only in that case
        // is the session state reset to 0.
        if (!PrivacyPrefs.isAgree(context)) {
            PrivacyPrefs.setAgree(context);
            SessionManager.getInstance(context).setState(0);
        }

        // The view hears of success last, after navigation to the main screen and service startup
        // have been requested.
        if (view != null) {
            view.onLoginSuccess(user);
        }
    }
}
