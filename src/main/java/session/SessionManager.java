package session;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.session.LoginManager;

/**
 * The app's session state, kept in the "session" preferences with the time it was set: 0 while
 * the app is in use (shown, signed in, terms agreed), 1 when that ended (sent to the background,
 * consent withdrawn). A signed-in screen binds itself while it lives; when the login ends while a
 * screen is bound, the session ends (state 1).
 */
public class SessionManager {
    public static SessionManager instance;
    public final Context context;
    public final List<Activity> bound = new ArrayList<>();
    public boolean listening = false;

    public SessionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The context is used only on the first call, to build the instance. */
    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    public void setState(int state) {
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit()
                .putInt("state", state)
                .putLong("time", System.currentTimeMillis())
                .apply();
    }

    public void bind(Activity activity) {
        if (!listening) {
            listening = true;
            LoginManager.getInstance(context).addLoginListener(loggedIn -> {
                if (!loggedIn && !bound.isEmpty()) {
                    setState(1);
                }
            });
        }
        if (!bound.contains(activity)) {
            bound.add(activity);
        }
    }

    public void unbind(Activity activity) {
        bound.remove(activity);
    }
}
