package network;

import android.content.Context;

/**
 * The network settings the app sets at start (MyApplication) and after login: the server host,
 * the scene, the signed-in user id, the login domain and the listener that hears about
 * sign-in trouble. ApiClient forms its server addresses from these.
 */
public class WebConfig {

    /** Told by the network layer when the session is gone or a request was refused for it. */
    public interface Listener {
        void onLogout(Context context);

        void onError(Context context, String msg);
    }

    /** Path under a host where the cloud APIs live. */
    static final String API_PATH = "/cloud/apis/";

    private static final WebConfig INSTANCE = new WebConfig();

    private volatile String url;
    private volatile String userId;
    private volatile String sceneId;
    private volatile String loginDomain;
    private volatile int authVersion;
    private volatile int logLevel;
    private volatile Listener listener;

    public static WebConfig getInstance() {
        return INSTANCE;
    }

    /** The server host, such as api.media.example (no scheme, no path). */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    /** The login domain, such as https://scene.domain.apphost.example, that login APIs go to. */
    public void setLoginDomain(String loginDomain) {
        this.loginDomain = loginDomain;
    }

    /** Base address of the login APIs: the login domain once one is set, else the server host. */
    public String getLoginApiPre() {
        String domain = loginDomain;
        return (domain != null ? domain : "https://" + url) + API_PATH;
    }

    public void setAuthVersion(int authVersion) {
        this.authVersion = authVersion;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
