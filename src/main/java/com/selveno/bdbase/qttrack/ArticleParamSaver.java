package com.selveno.bdbase.qttrack;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Keeps the properties of the last forwarded article (preferences "qttrack", key "forward"), so
 * that the visit a forward brings can be told apart.
 */
public class ArticleParamSaver {

    public static void save(Context context, TrackParam params) {
        context.getApplicationContext().getSharedPreferences("qttrack", Context.MODE_PRIVATE)
                .edit().putString("forward", new Gson().toJson(params)).apply();
    }
}
