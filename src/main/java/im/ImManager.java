package im;

import android.content.Context;

/**
 * Stand-in for the app's instant-messaging session: the app names no IM service or SDK, so none
 * is reached. init would sign the stored user in (after a login), logout sign out (on cancelling
 * the account); here neither has anything to reach, and both return at once.
 */
public class ImManager {
    private static ImManager instance;

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void logout(Context context) {
    }
}
