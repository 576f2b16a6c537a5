package sdk;

import com.umeng.commonsdk.UMConfigure;

/**
 * The state of the Umeng SDK, which app.push.PushManagerBase initialises only after the user
 * agreed to the privacy policy.
 */
public class UMSDKManager {
    private static final UMSDKManager INSTANCE = new UMSDKManager();

    public static UMSDKManager getInstance() {
        return INSTANCE;
    }

    /** True once UMConfigure.init has finished. */
    public boolean isInitialized() {
        return UMConfigure.getInitStatus();
    }
}
