package com.selveno.bdprofile.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selveno.bdprofile.entity.LoginType;

/**
 * The last login type the server gave (LoginTypePresenter), kept in the preferences so that the
 * next start can apply it before the server answers.
 */
public abstract class LoginTypeData {
    private static final String PREFS = "loginType";
    private static final String KEY = "data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved login type, or null when none was saved or it can't be read. */
    public static LoginType getLocal(Context context) {
        String json = prefs(context).getString(KEY, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, LoginType.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static void save(Context context, LoginType loginType) {
        prefs(context).edit().putString(KEY, new Gson().toJson(loginType)).apply();
    }
}
