package com.selveno.bdprofile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.TokenResult;
import com.selveno.bdconnector.entity.User;

import app.login.LoginPresenter;
import app.login.WxLoginApi;
import background.IoSchedulers;
import io.reactivex.rxjava3.core.Observable;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * Signs in with an authorized WeChat account: the server trades the account for the app's
 * tokens, then the signed-in user is fetched and stored as after any login. The listener hears
 * onStart, then finish once signed in, or onFail with the server's message (such as
 * "请绑定手机号！" for an account without a phone). After release nothing more is reported.
 */
public class LoginAuthView extends FrameLayout {
    public interface AuthListener {
        void onStart();

        void onFail(String msg);

        void finish();
    }

    private AuthListener listener;
    private boolean released;

    public LoginAuthView(Context context) {
        super(context);
    }

    public LoginAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAuthListener(AuthListener listener) {
        this.listener = listener;
    }

    public void authorize(WXUser user) {
        if (listener != null) listener.onStart();
        signIn(getContext(), ApiClient.getInstance(getContext()).getRetrofit(false, false)
                .create(WxLoginApi.class).login(user), new AuthListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFail(String msg) {
                if (!released && listener != null) listener.onFail(msg);
            }

            @Override
            public void finish() {
                if (!released && listener != null) listener.finish();
            }
        });
    }

    /**
     * Runs a token request: a 200 answer stores the tokens and completes the login (finish),
     * any other answer or a failed request ends in onFail.
     */
    public static void signIn(Context context, Observable<Result<TokenResult>> request, AuthListener listener) {
        request.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<TokenResult>>(context, false) {
                    @Override
                    public void onSuccess(Result<TokenResult> result) {
                        if (result.getCode() == null || result.getCode() != 200 || result.getData() == null) {
                            listener.onFail(result.getMsg());
                            return;
                        }
                        TokenResult token = result.getData();
                        ConnectorDataUtil.saveTokens(token.getAccess_token(), token.getRefresh_token(), context);
                        new LoginPresenter(context, new LoginPresenter.LoginView() {
                            @Override
                            public void onLoginSuccess(User user) {
                                listener.finish();
                            }

                            @Override
                            public void error(int code, String msg) {
                                listener.onFail(msg);
                            }

                            @Override
                            public void finish() {
                            }
                        }).getLoginInfo();
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        listener.onFail(msg);
                    }
                });
    }

    public void release() {
        released = true;
        listener = null;
    }
}
