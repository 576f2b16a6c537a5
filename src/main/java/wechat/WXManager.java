package wechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.session.LoginManager;

/**
 * The app's one WeChat OpenSDK api, registered under the app's WeChat id (LoginManager.getWxId,
 * set at start) the first time it is asked for.
 */
public class WXManager {
    private static WXManager instance;
    private final IWXAPI api;

    private WXManager(Context context) {
        String appId = LoginManager.getInstance(context).getWxId();
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public static synchronized WXManager getInstance(Context context) {
        if (instance == null) {
            instance = new WXManager(context);
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }
}
