package pushcore;

import android.content.Context;

/**
 * Where the vendor push wrappers hand a token they receive: PushManager installs the callback
 * (TokenRegistrar) when it is built.
 */
public class PushCallbackHolder {
    private static final PushCallbackHolder INSTANCE = new PushCallbackHolder();
    private TokenCallback callback;

    public interface TokenCallback {
        void onToken(Context context, String token);
    }

    public static PushCallbackHolder getInstance() {
        return INSTANCE;
    }

    public void setCallback(TokenCallback callback) {
        this.callback = callback;
    }

    /** Hands a token to the callback; dropped while none is set. */
    public void notifyToken(Context context, String token) {
        if (callback != null) callback.onToken(context, token);
    }
}
