package com.selveno.bdintegral.data;

import android.content.Context;

import com.selveno.bdintegral.entity.IntegralConfig;

import java.util.ArrayList;
import java.util.List;

import background.IoSchedulers;
import mainthread.MainSchedulers;

/**
 * Reads the stored missions of one type (as IntegralTaskUtil.syncMissions keeps them in
 * IntegralStore) off the main thread; the callback gets them on the main thread, an empty list
 * when there are none, or error when the store cannot be read.
 */
public class IntegralConfigLoader {
    public interface Callback {
        void onLoaded(List result);

        void error();
    }

    private final IntegralStore store;

    public IntegralConfigLoader(Context context) {
        store = new IntegralStore(context);
    }

    public void load(int type, Callback callback) {
        store.getAll()
                .map(all -> {
                    List<IntegralConfig> result = new ArrayList<>();
                    for (IntegralConfig config : all) {
                        if (config.getType() == type) result.add(config);
                    }
                    return result;
                })
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(callback::onLoaded, error -> callback.error());
    }
}
