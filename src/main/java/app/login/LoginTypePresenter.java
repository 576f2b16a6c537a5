/*
 * Sets the auth version and login domain in WebConfig from a LoginType. loadLoginType first
 * applies the locally cached value, then requests getLoginType. A successful reply is applied the
 * same way and saved for later use. No view is involved, so a failed request leaves the cached
 * setting in place.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.data.LoginTypeData;
import com.selveno.bdprofile.entity.LoginType;

import network.ApiClient;
import network.WebConfig;
import base.BasePresenter;

/**
 * 获取登录方式
 */
public class LoginTypePresenter extends BasePresenter {

    public LoginTypePresenter(Context context, LifecycleOwner lifecycleOwner) {
        super(context, lifecycleOwner);
    }

    public void loadLoginType() {

        setLoginData(LoginTypeData.getLocal(context));

        subscribe(ApiClient.getInstance(context).getRetrofit().create(LoginApi.class).getLoginType());
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200 && result.getData() != null) {
            LoginType loginType = ((LoginType) result.getData());

            setLoginData(loginType);

            LoginTypeData.save(context, loginType);
        }
    }

    private void setLoginData(LoginType data) {
        // Only status 1 is applied; null data or any other status leaves WebConfig unchanged.
        // Identifier 0 selects auth version 1, and any other identifier selects 0.
        if (null != data && data.getStatus() == 1) {
            if (data.getIdentifier() == 0) {
                WebConfig.getInstance().setAuthVersion(1);
            } else {
                WebConfig.getInstance().setAuthVersion(0);
            }

            String loginDomain = "https://" + WebConfig.getInstance().getSceneId() + ".";
            loginDomain += data.getDomain();
            loginDomain += ".apphost.example";
            WebConfig.getInstance().setLoginDomain(loginDomain);
        }
    }
}
