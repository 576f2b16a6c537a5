package json;

import com.google.gson.Gson;

/**
 * One Gson for the app's hand-parsed JSON (socket messages, stream keys).
 */
public class GsonHolder {
    private static final GsonHolder INSTANCE = new GsonHolder();
    private final Gson gson = new Gson();

    public static GsonHolder getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
