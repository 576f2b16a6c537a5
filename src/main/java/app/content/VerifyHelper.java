/*
 * Runs a verification through the callback registered on BridgeManager and turns its five-value
 * result into onVerified or error. When no bridge callback is registered, the call fails at once
 * with code 0; otherwise the result lambda decides the outcome.
 */
package app.content;

import android.content.Context;

public class VerifyHelper {
    public final Context context;
    public final VerifyCallback callback;

    public VerifyHelper(Context context, VerifyCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface VerifyCallback {
        void onVerified(String ticket, String randstr, String appId, String sceneType, String productId);

        void error(int errorCode, String msg);
    }

    public void verify(String appId) {
        bridge.BridgeManager.Callback tmpCallback;
        if((tmpCallback = bridge.BridgeManager.getInstance().getCallback()) == null){
            if(callback!=null)
                callback.error(0, "当前程序不支持此功能，请关注新版本");
            return;
        }
        // the third value is not forwarded; the requested appId is passed on instead
        tmpCallback.verify(context, appId, (ticket, randstr, appId1, sceneType, productId) -> {
            // Success needs both ticket and randstr; sceneType and productId are passed on even
            // when they are null.
            if (ticket != null && randstr != null) {
                if (callback != null) {
                    callback.onVerified(ticket, randstr, appId, sceneType, productId);
                }
            } else {
                if(callback != null)
                    callback.error(0, "验证失败，请重试");
            }
        });
    }
}
