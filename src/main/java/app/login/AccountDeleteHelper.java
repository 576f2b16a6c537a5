/*
 * Sends the login API's logout call. On a 200 result it wipes the local session: logout, user data
 * and cache are cleared before onSuccess. Any other code passes the server's code and message to
 * error. The request is built on the login API prefix rather than the default base.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import com.selveno.bdconnector.data.ConnectorDataUtil;

import app.session.LoginManager;
import app.util2.CacheUtil;
import network.ApiClient;
import network.WebConfig;
import base.BasePresenter;

public class AccountDeleteHelper extends BasePresenter {

    /**
     * May be null; every use is guarded, so results are then handled silently.
     */
    public final Callback callback;

    public interface Callback {
        void onSuccess();
        void error(int code, String msg);
    }

    public AccountDeleteHelper(Context context, LifecycleOwner owner, Callback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode().intValue() != 200) {
            if (callback != null) callback.error(result.getCode(), result.getMsg());
        } else {
            // Local state is cleared before onSuccess, so the callback already sees a logged-out,
            // empty cache.
            LoginManager.getInstance(context).setLogin(false);
            ConnectorDataUtil.clearUser(context);
            CacheUtil.clearLocalData(context);
            if (callback != null) callback.onSuccess();
        }
    }

    @Override public void onStart() {}

    @Override public void onFinish() {}

    public void requestBind() {
        subscribe(ApiClient.withBaseUrl(context, WebConfig.getInstance().getLoginApiPre())
                .getRetrofit(true, true).create(LoginApi.class)
                .logout());
    }

}
