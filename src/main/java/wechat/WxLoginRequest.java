package wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.toast.ToastUtil;

/**
 * Asks WeChat to authorize the app (user info scope); WeChat answers in WXEntryActivity, which
 * signs the user in with the granted account.
 */
public class WxLoginRequest {
    private final Context context;

    public WxLoginRequest(Context context) {
        this.context = context;
    }

    public void login() {
        IWXAPI api = WXManager.getInstance(context).getApi();
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }
}
