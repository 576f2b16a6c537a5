package app.session;

import android.content.Context;
import android.graphics.Bitmap;

import com.selveno.bdconnector.data.ConnectorDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's login state together with share and third-party key settings in one shared
 * instance. The login flag is read from ConnectorDataUtil when the instance is first built.
 * setLogin updates that flag, stamps the time and notifies registered listeners. The remaining
 * fields are plain settings that other code stores and reads.
 */
public class LoginManager {
    public static LoginManager instance;
    public static String tag = "";
    /**
     * The host that shared links show instead of the web host (WeiboShare replaces it in the
     * link); none while null or empty.
     */
    public static String shareUrl;

    public boolean autoStatic = true;
    public boolean loggedIn = false;
    /**
     * Stays 0 until setLogin runs; after that it holds System.currentTimeMillis() from the most
     * recent call.
     */
    public long loginTime = 0L;

    public String wxId, wxSecret;
    public String wbKey;
    public String umKey, umSecret;
    public String applicationId;
    public String appName = "";

    public String defaultShareMessage = "点击查看详情";
    public Bitmap defaultShareBitmap = null;

    /**
     * Listeners are kept in registration order; duplicates are allowed and no removal method
     * exists.
     */
    public final List<LoginListener> loginListeners = new ArrayList<>();

    public interface LoginListener {
        void onLoginChanged(boolean loggedIn);
    }

    public LoginManager(Context context) {
        this.loggedIn = ConnectorDataUtil.isLoggedIn(context);
        this.loginTime = 0L;
    }

    /**
     * The context is used only on the first call, to build the instance; later calls ignore it.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context);
        }
        return instance;
    }

    /**
     * Listeners are called synchronously on the caller's thread, and also when the value has not
     * changed. The timestamp is refreshed on logout as well as login.
     */
    public void setLogin(boolean isLogin) {
        this.loggedIn = isLogin;
        this.loginTime = System.currentTimeMillis();
        for (LoginListener listener : loginListeners) {
            listener.onLoginChanged(isLogin);
        }
    }

    /**
     * Checks the login a page relies on: when the stored login is no longer usable (no user or no
     * token), the app counts as logged out from now on.
     */
    public void checkLogin(Context context) {
        if (loggedIn && !ConnectorDataUtil.isLoggedIn(context)) {
            setLogin(false);
        }
    }

    public void addLoginListener(LoginListener listener) {
        loginListeners.add(listener);
    }

    public boolean isAutoStatic() {
        return autoStatic;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * This is true only when the stored stamp is later than the given time. With loginTime still
     * 0, any non-negative expireTime gives false.
     */
    public boolean isLoginExpired(long expireTime) {
        return this.loginTime > expireTime;
    }

    public void setUmKeys(String key, String secret) {
        this.umKey = key;
        this.umSecret = secret;
    }

    public void setWxKeys(String id, String secret) {
        this.wxId = id;
        this.wxSecret = secret;
    }

    public void setWbKey(String key) {
        this.wbKey = key;
    }

    public String getUmKey() {
        return umKey;
    }

    public String getUmSecret() {
        return umSecret;
    }

    public String getWxId() {
        return wxId;
    }

    public String getWxSecret() {
        return wxSecret;
    }

    public String getWbKey() {
        return wbKey;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    // Getters and Setters

    public String getDefaultShareMessage() {
        return defaultShareMessage;
    }

    public void setDefaultShareMessage(String defaultShareMessage) {
        this.defaultShareMessage = defaultShareMessage;
    }

    public Bitmap getDefaultShareBitmap() {
        return defaultShareBitmap;
    }

    public void setDefaultShareBitmap(Bitmap defaultShareBitmap) {
        this.defaultShareBitmap = defaultShareBitmap;
    }

    /**
     * Returns the same value as loginTime: epoch milliseconds of the last setLogin call, or 0.
     */
    public long getTs() {
        return this.loginTime;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAutoStatic(boolean autoStatic) {
        this.autoStatic = autoStatic;
    }
}
