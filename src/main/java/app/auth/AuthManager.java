package app.auth;

/**
 * Sign-in settings the app assigns at start: the server key (kept as given) and which login
 * screen the login starts with.
 */
public class AuthManager {
    public static AuthManager instance;
    /** Key of the sign-in server, as MyApplication gives it. */
    public static String serverKey;
    public int loginStartType = 0;
    public boolean initialized = false;

    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    public void setLoginStartType(int loginStartType) {
        this.loginStartType = loginStartType;
    }
}
