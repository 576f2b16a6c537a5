/*
 * Sets up the Umeng analytics and push SDKs and keeps the push alias tied to the saved user.
 * preInit configures Umeng with the resolved key and turns off device-identifier collection.
 * initUmeng does the full init only after privacy consent, then calls initPush. initPush registers
 * the device and, on success, binds the alias and applies the stored on/off switch. A login
 * listener rebinds or unbinds the alias on each login change. Subclasses supply the message
 * service class and onInitialized, which runs later on the main thread.
 */
package app.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import keys.KeyResolver;

import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;

import deviceid.DeviceIdSwitches;

import app.session.LoginManager;

public abstract class PushManagerBase {
    public final Context appContext;
    public final String tag = PushManagerBase.class.getName();
    /**
     * Null until initPush runs. enablePush, disablePush, refreshPushSwitch and the alias calls
     * (when a user is saved) all dereference it, so initPush must come first.
     */
    public PushAgent pushAgent;

    public PushManagerBase(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Called by the login listener that initPush registers: true binds the alias and false removes
     * it.
     */
    public final void updateUserAlias(boolean loggedIn) {
        if (loggedIn) bindUserAlias();
        else unbindUserAlias();
    }

    public final void enablePush(UPushSettingCallback callback) {
        pushAgent.enable(callback);
    }

    public final void disablePush(UPushSettingCallback callback) {
        pushAgent.disable(callback);
    }

    public void bindUserAlias() {
        User user = UserSave.getUser(appContext);
        if (user == null) {
            // User not logged in.
            return;
        }
        // Sets the user id as alias under the alias type "UUID". The callback result is not acted
        // on.
        pushAgent.setAlias(
                user.getId(),
                "UUID",
                new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        if (ConnectorDataUtil.isDebug(appContext)) {
                            // Nothing is logged on success.
                        }
                    }
                }
        );
    }

    public void unbindUserAlias() {
        User user = UserSave.getUser(appContext);
        if (user == null) {
            // User already logged out.
            return;
        }
        // Removes the same id and "UUID" pair that bindUserAlias sets.
        pushAgent.deleteAlias(
                user.getId(),
                "UUID",
                new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        if (ConnectorDataUtil.isDebug(appContext)) {
                            // Nothing is logged on success.
                        }
                    }
                }
        );
    }

    /**
     * Pre-initialises Umeng with the key resolved against the package name, then turns off every
     * device-identifier source before the full init.
     */
    public void preInit() {
        UMConfigure.preInit(appContext, KeyResolver.resolve(LoginManager.getInstance(appContext).getUmKey(), appContext.getPackageName()), "Umeng");
        DeviceIdSwitches.setWifiMacEnabled(appContext, false);
        DeviceIdSwitches.setImeiEnabled(appContext, false);
        DeviceIdSwitches.setSerialEnabled(appContext, false);
        DeviceIdSwitches.setAndroidIdEnabled(appContext, false);
        DeviceIdSwitches.setOperatorEnabled(appContext, false);
        DeviceIdSwitches.setIccidEnabled(appContext, false);
        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableImsiCollection(false);
        UMConfigure.enableIccidCollection(false);
    }

    public abstract Class<UmengMessageService> getMessageDealService();

    /**
     * 必须在隐私政策同意后初始化
     */
    public void initUmeng() {
        // The log setting is applied even when consent is missing and the rest is skipped.
        UMConfigure.setLogEnabled(ConnectorDataUtil.isDebug(appContext));
        // Without consent recorded in PrivacyPrefs, nothing else runs, including initPush and
        // onInitialized. Calling again after setAgree completes the setup.
        if (!PrivacyPrefs.isAgreed(appContext)) {
            return;
        }
        UMConfigure.submitPolicyGrantResult(appContext, true);
        // The appkey and the message secret are both resolved through KeyResolver with the package
        // name, using the same key source as preInit.
        UMConfigure.init(appContext, KeyResolver.resolve(LoginManager.getInstance(appContext).getUmKey(), appContext.getPackageName()), "Umeng", UMConfigure.DEVICE_TYPE_PHONE, KeyResolver.resolve(LoginManager.getInstance(appContext).getUmSecret(), appContext.getPackageName()));
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        initPush();
        // Posting queues onInitialized on the main looper, so it runs after initUmeng returns,
        // even when initUmeng is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onInitialized();
            }
        });
    }

    /**
     * 初始化完成后做的事
     */
    public abstract void onInitialized();

    public void initPush() {
        pushAgent = PushAgent.getInstance(appContext);
        pushAgent.setSmartEnable(false);
        // Shows at most three notifications, passes sound mode 0, and still shows notifications
        // while the app is in the foreground.
        pushAgent.setDisplayNotificationNumber(3);
        pushAgent.setNotificationPlaySound(0);
        pushAgent.setResourcePackageName(appContext.getPackageName());
        pushAgent.setNotificationOnForeground(true);
        // Incoming messages are handed to the subclass's service class.
        pushAgent.setPushIntentServiceClass(getMessageDealService());
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                if (ConnectorDataUtil.isDebug(appContext)) {
                    // Nothing is logged on success.
                }
                // Alias binding and the stored switch are applied only after registration
                // succeeds. On failure neither runs, and the failure is logged only in debug
                // builds.
                bindUserAlias();
                refreshPushSwitch();
            }

            @Override
            public void onFailure(String s, String s1) {
                if (ConnectorDataUtil.isDebug(appContext)) {
                    Log.e(tag, "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
                }
            }
        });
        // A new listener is added on every initPush call.
        LoginManager.getInstance(appContext).addLoginListener((loggedIn) -> updateUserAlias(loggedIn));
    }

    /**
     * Overridable hook that refreshPushSwitch goes through, so a subclass can change how switching
     * is done.
     */
    public void switchPush(boolean enable, UPushSettingCallback callback) {
        if (enable) {
            enablePush(callback);
        } else {
            disablePush(callback);
        }
    }

    public final void refreshPushSwitch() {
        // Reads the "open" flag from the "upush" prefs and defaults to enabled when it was never
        // saved.
        boolean enable = appContext
                .getSharedPreferences("upush", Context.MODE_PRIVATE)
                .getBoolean("open", true);
        switchPush(enable, new UPushSettingCallback() {
            @Override
            public void onSuccess() {
                if (ConnectorDataUtil.isDebug(appContext)) {
                    // Nothing is logged on success.
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                if (ConnectorDataUtil.isDebug(appContext)) {
                    Log.e(tag, "switchPush: onFailure: " + enable + "  " + s);
                }
            }
        });
    }
}
