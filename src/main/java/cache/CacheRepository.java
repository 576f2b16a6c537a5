package cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * The local copy of what the server configures for the app's frame, such as the bottom tabs
 * (BottomTabPresenter), kept in the preferences so that a start without the server can show them.
 * Writes are synchronous: callers run them off the main thread.
 */
public class CacheRepository {
    private static final String PREFS = "appCache";
    private static final String KEY_BOTTOM_TABS = "bottomTabs";
    private static CacheRepository instance;

    private final SharedPreferences prefs;

    private CacheRepository(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized CacheRepository getInstance(Context context) {
        if (instance == null) {
            instance = new CacheRepository(context);
        }
        return instance;
    }

    /** Forgets everything cached. */
    public void clear() {
        prefs.edit().clear().commit();
    }

    /** Keeps the bottom tabs as JSON. */
    public void saveBottomTabs(List tabs) {
        prefs.edit().putString(KEY_BOTTOM_TABS, new Gson().toJson(tabs)).commit();
    }
}
