/*
 * Starts vendor push registration and relays push tokens and messages to an optional listener.
 * registerPush records the chosen vendor and calls that vendor's register only when its static
 * credentials are non-empty. setPushEnabled later routes to the same vendor. Building the shared
 * instance runs setupCallback, which connects the PushCallbackHolder callback to TokenRegistrar.
 * Callers assign the static credentials before registerPush, and set a listener before notifyToken
 * or notifyMessage if they want those calls delivered.
 */
package app.push2;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import pushcore.PushCallbackHolder;
import push.register.TokenRegistrar;
import vendor.HonorPush;
import vendor.HuaweiPush;
import vendor.OppoPush;
import vendor.VivoPush;
import vendor.XiaomiPush;

public class PushManager {
    /**
     * OTHER is the fallback type: no branch in setPushEnabled or registerPush handles it, so with
     * OTHER both methods do nothing.
     */
    public enum PushType {
        XIAOMI,
        HUAWEI,
        OPPO,
        VIVO,
        HONOR,
        OTHER;

        /**
         * Returns a new array on each call, in declaration order, so callers may change it without
         * affecting other callers.
         */
        public static PushType[] getAllTypes(){
            return new PushType[]{XIAOMI, HUAWEI, OPPO, VIVO, HONOR, OTHER};
        }
    }
    public interface PushListener{
        void onToken(Context context, String token);
        void onMessage(Map data);
    }
    /**
     * Starts as OTHER, so setPushEnabled does nothing until registerPush has stored a vendor.
     */
    public PushType pushType = PushType.OTHER;
    public static PushManager instance;

    /**
     * Vendor credentials are shared static fields and must be assigned before registerPush. If a
     * vendor's value is null or empty, TextUtils.isEmpty is true and that vendor's registration is
     * skipped.
     */
    public static String huaweiAppId;
    public static String xiaomiAppId;
    public static String xiaomiAppKey;
    public static String honorAppId;
    public static String oppoAppKey;
    public static String oppoAppSecret;
    public static String vivoAppId;


    public PushListener listener;

    /**
     * Creates the shared instance on first use. Because the constructor runs setupCallback, the
     * first call also connects vendor token callbacks to TokenRegistrar.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public PushManager(){
        setupCallback();
    }

    /**
     * Does nothing when no listener is set, so tokens reported before setListener are not
     * delivered to it.
     */
    public void notifyToken(Context context, String token){
        if(listener != null){
            listener.onToken(context, token);
        }
    }

    public void notifyMessage(Map data){
        if(listener != null){
            listener.onMessage(data);
        }
    }

    /**
     * Routes the switch to the vendor stored by the last registerPush. The OPPO call takes no
     * Context. OTHER matches no branch and is ignored.
     */
    public void setPushEnabled(Context context, boolean enabled){
        if(pushType == PushType.XIAOMI){
            XiaomiPush.getInstance().setEnabled(context, enabled);
        }else if(pushType == PushType.HUAWEI){
            HuaweiPush.getInstance().setEnabled(context, enabled);
        }else if(pushType == PushType.OPPO){
            OppoPush.getInstance().setEnabled(enabled);
        }else if(pushType == PushType.VIVO){
            VivoPush.getInstance().setEnabled(context, enabled);
        }else if(pushType == PushType.HONOR){
            HonorPush.getInstance().setEnabled(context, enabled);
        }
    }

    public void registerPush(Context context, PushType pushType) {
        // The type is stored before the credential checks. If registration is then skipped because
        // a credential is empty, later setPushEnabled calls still go to this vendor.
        this.pushType = pushType;
        if(pushType == PushType.XIAOMI && !TextUtils.isEmpty(xiaomiAppId) && !TextUtils.isEmpty(xiaomiAppKey)) {
            XiaomiPush.getInstance().register(context);
        } else if (pushType == PushType.HUAWEI && !TextUtils.isEmpty(huaweiAppId)) {
            HuaweiPush.getInstance().register(context);
        } else if (pushType == PushType.OPPO && !TextUtils.isEmpty(oppoAppKey) && !TextUtils.isEmpty(oppoAppSecret)) {
            OppoPush.getInstance().register(context);
        } else if (pushType == PushType.VIVO && !TextUtils.isEmpty(vivoAppId)) {
            VivoPush.getInstance().register(context);
        } else if (pushType == PushType.HONOR && !TextUtils.isEmpty(honorAppId)) {
            HonorPush.getInstance().register(context);
        }
    }

    public final void setupCallback(){
        // Tokens reported through PushCallbackHolder go to TokenRegistrar.saveTokenAndRegister, not
        // to the listener.
        PushCallbackHolder.getInstance().setCallback(TokenRegistrar::saveTokenAndRegister);
    }

    public PushType getPushType() {
        return pushType;
    }

    public void setListener(PushListener listener) {
        this.listener = listener;
    }
}
