package app.sdk;

import android.content.Context;

import com.selveno.bdconnector.data.ConnectorDataUtil;

import app.toast.ToastUtil;

/**
 * Initialises the shared SDK once its flags and settings are assigned: the connector data (login
 * tokens) and the toasts keep the application context, so code without a context of its own can
 * use them.
 */
public abstract class SdkInitializer {
    public static boolean initialized = false;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        ConnectorDataUtil.init(app);
        ToastUtil.setContext(app);
        initialized = true;
    }
}
