package com.selveno.bdintegral.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selveno.bdintegral.entity.IntegralConfig;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

/**
 * The missions (IntegralConfig) of the signed-in user kept on the device, one JSON entry per
 * mission id in the "integral_store" preferences. IntegralTaskUtil refills it from the server and
 * each completed mission is written back here.
 */
public class IntegralStore {
    private static final Gson GSON = new Gson();
    private final SharedPreferences prefs;

    public IntegralStore(Context context) {
        prefs = context.getSharedPreferences("integral_store", Context.MODE_PRIVATE);
    }

    /** The stored mission with this id; empty when there is none. Read when subscribed. */
    public Maybe<IntegralConfig> getConfig(long id) {
        return Maybe.fromCallable(() -> {
            String json = prefs.getString(String.valueOf(id), null);
            return json == null ? null : GSON.fromJson(json, IntegralConfig.class);
        });
    }

    /** Every stored mission. Read when subscribed. */
    public Single<List<IntegralConfig>> getAll() {
        return Single.fromCallable(() -> {
            List<IntegralConfig> all = new ArrayList<>();
            for (Object json : prefs.getAll().values()) {
                all.add(GSON.fromJson((String) json, IntegralConfig.class));
            }
            return all;
        });
    }

    /** Stores the missions, replacing stored ones with the same id. */
    public void save(IntegralConfig... configs) {
        SharedPreferences.Editor editor = prefs.edit();
        for (IntegralConfig config : configs) {
            editor.putString(String.valueOf(config.getId()), GSON.toJson(config));
        }
        editor.commit();
    }

    public void update(IntegralConfig config) {
        save(config);
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
