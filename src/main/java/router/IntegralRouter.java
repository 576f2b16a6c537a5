/*
 * A single instance, created up front, holds the last callback set. Until configure has set one,
 * getCallback returns null.
 */
package router;

import android.content.Context;

/**
 * Holds the callback that opens the invite and mission screens, installed by
 * invite.mission.InviteConfig.configure.
 */
public class IntegralRouter {
    private static final IntegralRouter INSTANCE = new IntegralRouter();
    private IntegralCallback callback;

    public interface IntegralCallback {
        void openInvite(Context context, int isChange);

        void openMission(Context context, int isChange);
    }

    public static IntegralRouter getInstance() {
        return INSTANCE;
    }

    /**
     * A later call replaces the earlier callback; null clears it.
     */
    public void setCallback(IntegralCallback callback) {
        this.callback = callback;
    }

    public IntegralCallback getCallback() {
        return callback;
    }
}
