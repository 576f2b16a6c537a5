/*
 * Keeps the signed-in User as one Gson JSON string under a single key in a private preferences
 * file. save writes it, getUser parses it back and clear removes it. Saving null does the same as
 * clear. getUser returns null for a value that is absent, empty or unreadable, so callers such as
 * ConnectorDataUtil need only a null check.
 */
package com.selveno.bdconnector.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selveno.bdconnector.entity.User;

/**
 * Keeps the signed-in user, as JSON in the app's preferences, across restarts.
 */
public abstract class UserSave {
    private static final String FILE = "connector_user";
    private static final String KEY = "user";

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so any context a caller passes reaches the same file.
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The saved user, or null when none is saved. */
    public static User getUser(Context context) {
        String json = prefs(context).getString(KEY, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, User.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void save(Context context, User user) {
        if (user == null) {
            clear(context);
            return;
        }
        // apply writes to disk in the background, but a later getUser in the same process already
        // sees the new value.
        prefs(context).edit().putString(KEY, new Gson().toJson(user)).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().remove(KEY).apply();
    }
}
