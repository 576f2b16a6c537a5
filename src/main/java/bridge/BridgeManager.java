package bridge;

import android.content.Context;

/**
 * Holds the verification (captcha) service a host app may register. No service is registered in
 * this app, so getCallback answers null and VerifyHelper reports the feature as unsupported.
 */
public class BridgeManager {
    private static BridgeManager instance;
    private Callback callback;

    public static synchronized BridgeManager getInstance() {
        if (instance == null) {
            instance = new BridgeManager();
        }
        return instance;
    }

    public Callback getCallback() {
        return callback;
    }

    /** A verification service: verifies for appId and hands the outcome to result. */
    public interface Callback {
        void verify(Context context, String appId, VerifyResult result);
    }

    /** Outcome of a verification; ticket and randstr are null when it failed. */
    public interface VerifyResult {
        void onResult(String ticket, String randstr, String appId, String sceneType, String productId);
    }
}
