/*
 * Connects this app to the Tencent TIM push service and keeps the registration in line with a
 * stored on/off switch and the login state. init must run first: it stores the application
 * context, adds the push listener, subscribes to login changes and applies the saved switch.
 * Turning push on binds a registration ID (the user's id or a random UUID) and then registers with
 * the static appId and appKey. When registerPush succeeds with the default callback, the
 * registration ID is queried again. Turning push off unregisters.
 */
package app.push2;

import android.content.Context;
import android.content.SharedPreferences;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.tencent.qcloud.tim.push.TIMPushCallback;
import com.tencent.qcloud.tim.push.TIMPushListener;
import com.tencent.qcloud.tim.push.TIMPushManager;
import com.tencent.qcloud.tim.push.TIMPushMessage;

import java.util.Objects;
import java.util.UUID;

import app.session.LoginManager;
import org.json.JSONException;
import org.json.JSONObject;
import keys.KeyResolver;

public class TencentPush {
    public static int appId;
    public static String appKey;
    public static TencentPush instance;
    public Context context;
    final public TIMPushManager pushManager;
    public String configName = "TencentPushConfig";


    /**
     * onNotificationClicked parses the click payload as JSON and passes its "url" field to
     * PushManager.notifyToken with the context stored by init. If the JSON is malformed or has no
     * "url" field, the click is ignored.
     */
    public final TIMPushListener pushListener = new TIMPushListener() {
        @Override
        public void onRecvPushMessage(TIMPushMessage timPushMessage) {
            Objects.toString(timPushMessage);
        }

        @Override
        public void onNotificationClicked(String arg) {
            try {
                JSONObject jo = new JSONObject(arg);
                String token = jo.getString("url");
                PushManager.getInstance().notifyToken(context, token);
            } catch (JSONException e) {
                //ignore
            }
        }

        @Override
        public void onRevokePushMessage(String s) {
        }
    };

    /**
     * Used by setPushEnabled. On success it queries the registration ID. Errors are ignored. The
     * Object results are cast to String before the handlers run.
     */
    public final TIMPushCallback defaultCallback = new TIMPushCallback() {
        public void handleSuccess(String ret) {
            getRegistrationID();
        }

        public void handleError(int errorCode, String errorMsg, String arg) {
        }

        @Override
        public void onError(int errorCode, String errorMsg, Object arg) {
            handleError(errorCode, errorMsg, (String) arg);
        }

        @Override
        public void onSuccess(Object o) {
            handleSuccess((String) o);
        }
    };


    public TencentPush() {
        pushManager = TIMPushManager.getInstance();
    }

    public static TencentPush getInstance() {
        if (instance == null) {
            instance = new TencentPush();
        }
        return instance;
    }

    /**
     * Call this before any other method: restorePushState and registerPush use the stored context,
     * which stays null until this line runs.
     */
    public void init(Context context){
        this.context = context.getApplicationContext();
        pushManager.addPushListener(pushListener);
        LoginManager.getInstance(context).addLoginListener(this::onPushSwitchChanged);
        restorePushState();
    }

    /**
     * The state argument is not read. Any login change re-reads the saved switch and applies it
     * again.
     */
    public final void onPushSwitchChanged(boolean state){
        restorePushState();
    }

    /**
     * Reads the "open" flag from the "upush" preferences. When the flag has never been written it
     * defaults to true, so push is turned on.
     */
    public final void restorePushState(){
        SharedPreferences sp = context.getSharedPreferences("upush", Context.MODE_PRIVATE);
        boolean r = sp.getBoolean("open", true);
        setPushEnabled(r);
    }

    public void setPushEnabled(boolean enabled){
        updatePushState(enabled, defaultCallback);
    }

    /**
     * When push is on, the registration ID is the saved user's id only if LoginManager reports a
     * login and UserSave returns a user. Otherwise a new random UUID is used, so each call while
     * logged out binds a different ID.
     */
    public void updatePushState(boolean pushSwitch, TIMPushCallback callback) {
        if (pushSwitch) {
            User user = UserSave.getUser(context);
            if (LoginManager.getInstance(context).isLoggedIn() && user != null) {
                bindRegistrationId(user.getId(), callback);
            } else {
                bindRegistrationId(String.valueOf(UUID.randomUUID()), callback);
            }
        } else {
            unregisterPush(callback);
        }
    }

    /**
     * Both handlers are empty, so the ID this fetches is not stored or passed anywhere.
     */
    private void getRegistrationID() {
        pushManager.getRegistrationID(new TIMPushCallback() {
            public void handleSuccess(String arg) {
            }

            public void handleError(int errorCode, String errorMsg, String arg) {
            }

            @Override
            public void onError(int errorCode, String errorMsg, Object arg) {
                handleError(errorCode, errorMsg, (String) arg);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }
        });
    }

    /**
     * Runs in two steps: the registration ID is set first, and only on success does registerPush
     * run with the caller's callback. If setting the ID fails, the caller's callback is never
     * called.
     */
    public final void bindRegistrationId(String id, TIMPushCallback callback){
        pushManager.setRegistrationID(id, new TIMPushCallback() {
            public void handleSuccess(String arg) {
                registerPush(callback);
            }

            public void handleError(int errorCode, String errorMsg, String arg) {
            }

            @Override
            public void onError(int errorCode, String errorMsg, Object arg) {
                handleError(errorCode, errorMsg, (String) arg);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }
        });
    }

    public final void registerPush(TIMPushCallback callback) {
        // The static appId and appKey must be set before this point. The key passes through
        // KeyResolver together with the package name.
        pushManager.registerPush(context, appId, KeyResolver.resolve(appKey, context.getPackageName()), callback);
    }

    /**
     * The caller's callback goes straight to the SDK, so with defaultCallback a successful
     * unregister also leads to a registration ID query.
     */
    public final void unregisterPush(TIMPushCallback callback) {
        pushManager.unRegisterPush(callback);
    }
}
