/*
 * Reports this device's push token to the server. registerPush gathers the device id, the stored
 * token, the signed-in user's id when there is one and a manufacturer code from the active push
 * type, then posts them through RegIdApi on the IO scheduler. saveTokenAndRegister stores a newly
 * received token first, so registerPush reads it back.
 */
package push.register;

import android.content.Context;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.renmeno.pushtencent.entity.RegIdParam;

import app.push2.PushManager;
import app.util2.DeviceUtils;
import pushtoken.PushTokenUtil;
import mainthread.MainSchedulers;
import background.IoSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * Token注册工具类，负责推送token上报
 */
public abstract class TokenRegistrar {

    public static String tag = "SendRegIdRequest";

    /**
     * 注册推送Token到后端服务器
     */
    public static void registerPush(Context context) {
        User user = UserSave.getUser(context);
        String manufacture = getManufacture();
        // Push types without a code (any but the five mapped in getManufacture) skip registration
        // entirely, and no request is sent.
        if (manufacture == null) {
            return;
        }
        RegIdParam param = new RegIdParam();
        param.setId(DeviceUtils.getDeviceId(context, false));
        param.setPushToken(PushTokenUtil.getToken(context));
        // Without a saved user the user id is left unset and only the device and token details are
        // sent.
        if (user != null) {
            param.setUserId(user.getId());
        }
        param.setManufacturer(manufacture);
        ApiClient.getInstance(context).getRetrofit().create(RegIdApi.class).registerRegId(param)
                .subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
            @Override
            public void onFinish() {}

            @Override
            public void onSuccess(Object result) {
                handleResult((Result)result);
            }

            public void handleResult(Result result) {
                // 结果只读取标签，不做其他处理
                if (result.getCode() == 200) {
                    TokenRegistrar.getTag();
                    return;
                }
                TokenRegistrar.getTag();
            }
        });
    }

    /**
     * 保存token并立即注册到服务器
     */
    public static void saveTokenAndRegister(Context ctx, String token) {
        // Saving must come first, because registerPush reads the token through
        // PushTokenUtil.getToken rather than taking it as an argument.
        PushTokenUtil.saveToken(ctx, token);
        registerPush(ctx);
    }

    /**
     * Maps the active push type to the manufacturer code string sent in the request, XIAOMI "1"
     * through HONOR "5"; any other type returns null.
     */
    private static String getManufacture() {
        PushManager.PushType type = PushManager.getInstance().getPushType();
        switch (type) {
            case XIAOMI:
                return "1";
            case HUAWEI:
                return "2";
            case OPPO:
                return "3";
            case VIVO:
                return "4";
            case HONOR:
                return "5";
            default:
                return null;
        }
    }

    public static String getTag() {
        return tag;
    }
}
