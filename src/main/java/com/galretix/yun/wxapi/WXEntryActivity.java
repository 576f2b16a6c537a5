/*
 * Receives results and requests from the WeChat SDK, which onCreate and onNewIntent pass the
 * launching intent to. A successful authorization starts a chain: showLoading, fetchAccessToken,
 * fetchUserInfo, applyUnionId and bindAuthView, which hands the user to LoginAuthView and finishes
 * when that view reports back. A successful share loads reward configs, completes their missions,
 * reports the result and finishes after a short delay. A message opened from WeChat is forwarded
 * to MainActivity. The user field and the lazily built loading dialog are shared along these
 * paths.
 */
package com.galretix.yun.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.toast.ToastUtil;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import crypto.Decryptor;
import crypto.AuthUtils;

import com.selveno.bdbase.entity.AccessToken;
import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdbase.qttrack.QtTracker;
import com.selveno.bdintegral.data.IntegralConfigLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdprofile.activity.UserPhoneBindActivity;
import com.selveno.bdprofile.view.LoginAuthView;
import com.selveno.bdviews.loading.CenterLoadingDialog;
import com.galretix.yun.MainActivity;
import com.galretix.yun.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import wechat.RetrofitClient;
import wechat.WXManager;
import wechat.WXObserver;
import wechat.WXService;

import java.util.List;

import integral.reward.IntegralTaskUtil;

import reactive.AutoDisposeConverters;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Fetched in onCreate, fetched again in onNewIntent if still null, and unregistered in
     * onDestroy.
     */
    public IWXAPI wxApi;
    public LoginAuthView loginAuthView;
    public CenterLoadingDialog loadingDialog;
    /**
     * Set only by fetchUserInfo. applyUnionId then replaces its union id in place, so authorize
     * and the phone-bind screen both see the encrypted value.
     */
    public WXUser user;
    public List<IntegralConfig> integralConfigs;

    /**
     * Reached only from onFail with the phone-binding prompt; the activity finishes right after
     * starting the bind screen.
     */
    public final void goToPhoneBind() {
        Intent intent = new Intent(this, UserPhoneBindActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    /**
     * The null check is needed because the dialog exists only after the first showLoading call.
     */
    private void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    public final void dismissAndFinish() {
        dismissLoading();
        finish();
    }

    /**
     * Builds the dialog once with a fixed title and reuses it, changing only the message on later
     * calls.
     */
    private void showLoading(String content) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new CenterLoadingDialog.Builder(this)
                    .setTitle("登录").create();
        }
        this.loadingDialog.setMessage(content);
        this.loadingDialog.show();
    }

    /**
     * Must run after user is set; it encrypts the union id before handing off to bindAuthView.
     */
    public final void applyUnionId() {
        String unionId = user.getUnionid();
        user.setUnionid(AuthUtils.encrypt(unionId));
        bindAuthView();
    }

    /**
     * Exchanges the authorization code for an access token, passing two values decrypted with the
     * package name as the other credentials. The request runs on the IO scheduler and reports on
     * the main thread. Its subscription is disposed through the activity's lifecycle, so no
     * callback reaches a destroyed activity.
     */
    public final void fetchAccessToken(String code) {
        RetrofitClient.getInstance().getRetrofit().create(WXService.class)
                .getAccessToken(Decryptor.decrypt("MQfpHCvwiENPVB7WTavEWCfcC3RJkMiqqvbpSVg+TWgSGdW1xZeO32V/55ZJfVj4", getPackageName()),
                        Decryptor.decrypt("qQh3ZoH4tpdDjkKox4Hy9aCj0poscYLirJRx0A4jZ/ZPGWu/ajHnc4w9mMnykn/eqFVz1nK91EX4++iWsN9BMg==", getPackageName()),
                        code, "authorization_code")
                .subscribeOn(background.IoSchedulers.io())
                .observeOn(mainthread.MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new WXObserver<AccessToken>(this) {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccess(AccessToken token) {
                        // The token and open id from this response feed the user-info request, the
                        // second step of the login chain.
                        fetchUserInfo(token.getAccess_token(), token.getOpenid());
                    }
                });
    }

    public final void fetchUserInfo(String accessToken, String openId) {
        RetrofitClient.getInstance().getRetrofit().create(WXService.class)
                .getUserInfo(accessToken, openId)
                .subscribeOn(background.IoSchedulers.io())
                .observeOn(mainthread.MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new WXObserver<WXUser>(this) {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccess(WXUser user) {
                        // Qualified with the outer class because the parameter shadows the field.
                        WXEntryActivity.this.user = user;
                        applyUnionId();
                    }
                });
    }

    public final void bindAuthView() {
        // The listener is installed before authorize is called so that the outcome of that call
        // reaches it.
        loginAuthView.setAuthListener(new LoginAuthView.AuthListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
                dismissLoading();
                // Only this exact message leads to the phone-binding screen; in both branches the
                // activity still finishes.
                if ("请绑定手机号！".equals(msg)) {
                    goToPhoneBind();
                }
                WXEntryActivity.this.finish();
            }

            @Override
            public void finish() {
                dismissLoading();
                // Qualified call: an unqualified finish() here would call this listener method
                // itself again.
                WXEntryActivity.this.finish();
            }
        });
        loginAuthView.authorize(user);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_entry_activity);
        this.wxApi = WXManager.getInstance(this).getApi();
        // The SDK dispatches the intent to onReq or onResp on this activity.
        this.wxApi.handleIntent(getIntent(), this);
        ToastUtil.setContext(this);
        loginAuthView = findViewById(R.id.auth_view);
    }

    @Override
    public void onDestroy() {
        this.wxApi.unregisterApp();
        if (this.loginAuthView != null) {
            this.loginAuthView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest one.
        setIntent(intent);
        if (this.wxApi == null) {
            this.wxApi = WXManager.getInstance(this).getApi();
        }
        this.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        baseReq.getType();
        // Only messages opened from WeChat are handled; other requests leave the activity open.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            if (baseReq instanceof ShowMessageFromWX.Req) {
                ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
                WXMediaMessage media = req.message;
                // The message's ext string is passed to MainActivity, then this screen closes.
                MainActivity.startWithClip(this, media.messageExt);
                finish();
            }
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int result = baseResp.errCode;
        switch (baseResp.errCode) {
            // Unlike cancel and unsupported, denial finishes without reporting to QtTracker.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.show("请授权或使用其他登录方式");
                finish();
                return;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.show("已取消");
                QtTracker.reportResult(this, false);
                finish();
                return;

            case BaseResp.ErrCode.ERR_UNSUPPORT:
                ToastUtil.show("不支持错误");
                QtTracker.reportResult(this, false);
                finish();
                return;

            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        // The cast relies on auth responses being SendAuth.Resp. The loading
                        // dialog shown next is dismissed by the auth listener set up in
                        // bindAuthView.
                        SendAuth.Resp a_resp = (SendAuth.Resp) baseResp;
                        String code = a_resp.code;
                        showLoading("正在登录...");
                        fetchAccessToken(code);
                        return;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        showLoading("正在处理...");
                        IntegralConfigLoader dao = new IntegralConfigLoader(this);
                        // Configs are requested with key 4. The error callback does nothing, so a
                        // failed load completes no missions.
                        dao.load(4, new IntegralConfigLoader.Callback() {
                            @Override
                            public void onLoaded(List configs) {
                                integralConfigs = configs;
                                // A null or empty list completes nothing.
                                if (integralConfigs == null || integralConfigs.isEmpty()) {
                                    return;
                                }
                                for (IntegralConfig config : integralConfigs) {
                                    IntegralTaskUtil.completeMission(WXEntryActivity.this, config.getId(), null, null);
                                }
                            }

                            @Override
                            public void error() {
                            }
                        });
                        // Success is reported right away, without waiting for the config load.
                        QtTracker.reportResult(this, true);
                        // Closes after 500 ms whether or not the load has answered.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> dismissAndFinish(), 500);
                        return;
                    // Mini program launches return without finishing, so the activity stays open.
                    case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                        WXLaunchMiniProgram.Resp launchResp = (WXLaunchMiniProgram.Resp) baseResp;
                        return;
                    // Any other successful response type closes the activity.
                    default:
                        finish();
                        return;
                }

            // Error codes not listed above also close the activity, without a toast.
            default:
                finish();
                break;
        }
    }
}
