/*
 * Fetches the current User from isLogin on the login API base URL and, on success, sets up the
 * signed-in session. onResult routes a valid User to saveUserAndLogin and sends other results to
 * the view's error. The network, other and failure hooks all report code 500, and onFinish calls
 * finish.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdbase.qttrack.QtTracker;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;

import app.session.LoginManager;
import app.util2.DeviceUtils;
import app.util2.PrivacyPrefs;
import callbacks.ErrorCallback;
import navigation.AppNavigator;
import push.register.TokenRegistrar;
import im.ImManager;
import integral.reward.IntegralTaskUtil;
import network.ApiClient;
import network.WebConfig;
import base.BasePresenter;
import session.SessionManager;

/**
 * 用户信息
 *
 */
public class UserInfoPresenter extends BasePresenter {
    public final String className = UserInfoPresenter.class.getName();

    public interface UserInfoView extends ErrorCallback {
        void onUserLoaded(User user);
    }
    public final UserInfoView view;

    public UserInfoPresenter(Context context, LifecycleOwner lifecycleOwner, UserInfoView view) {
        super(context, lifecycleOwner);
        this.view = view;
    }

    public void loadUserInfo() {
        // withBaseUrl points the client at WebConfig's login API prefix, instead of going through
        // getInstance as the other presenters do.
        subscribe(ApiClient.withBaseUrl(context, WebConfig.getInstance().getLoginApiPre())
                .getRetrofit().create(LoginApi.class).isLogin());
    }

    @Override
    public void onResult(Result result) {
        // Success needs code 200 and a User before saveUserAndLogin reads its id.
        if (result.getCode() == 200 && result.getData() != null) {
            saveUserAndLogin((User) result.getData());
        } else {
            if (view != null) {
                view.error(result.getCode(), result.getMsg());
            }
        }
    }
 
    public final void saveUserAndLogin(User user) {
        // This sequence matches LoginPresenter.saveLoginUser step for step, so a change to one
        // should be mirrored in the other to keep both login paths alike.
        UserSave.clear(context);
        UserSave.save(context, user);
        LoginManager.getInstance(context).setLogin(true);
        WebConfig.getInstance().setUserId(user.getId());
        QtTracker.setUser(user.getId());
        IntegralTaskUtil.syncMissions(context);
        IntegralTaskUtil.saveCanBeInvited(context, DeviceUtils.getDeviceId(context, false));
        AppNavigator.toMain();
        ImManager.getInstance().init(context);
        TokenRegistrar.registerPush(context);
        // The agreement is recorded only if it is absent, and only then is the session state set
        // to 0.
        if (!PrivacyPrefs.isAgree(context)) {
            PrivacyPrefs.setAgree(context);
            SessionManager.getInstance(context).setState(0);
        }
        // onUserLoaded comes last, after navigation to main, IM init and push registration.
        if (view != null) {
            view.onUserLoaded(user);
        }
    }

    /**
     * Every client-side failure uses code 500, so the view cannot tell these from a server 500 by
     * code alone; only the messages differ.
     */
    @Override
    public void onNetError() {
        if (view != null) {
            view.error(500, "网络错误");
        }
    }

    @Override
    public void onOtherError() {
        if (view != null) {
            view.error(500, "获取用户信息失败");
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        if (view != null) {
            view.error(500, errorMessage);
        }
    }

    @Override
    public void onFinish() {
        if (view != null) {
            view.finish();
        }
    }
}
