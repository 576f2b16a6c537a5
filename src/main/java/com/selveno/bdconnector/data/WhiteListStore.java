package com.selveno.bdconnector.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps the web white lists (domains whose pages may use the JS bridge, app-list domains) as JSON
 * in a named preferences file.
 */
public abstract class WhiteListStore {

    /** The value stored under key in file, read back as the given type; null when absent. */
    public static <T> T getObject(Context context, String file, String key, TypeToken<T> type) {
        String json = context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void save(Context context, String file, List<String> list, String key) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(list)).apply();
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
