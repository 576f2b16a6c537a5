/*
 * Fetches the read-display settings from SettingsApi and stores them through ShowPrefs. The
 * request runs on the IO scheduler and its result arrives on the main scheduler, where onSuccess
 * unwraps the Result.
 */
package app.settings;

import android.content.Context;

import com.selveno.bdbase.entity.ReadSettingItem;
import com.selveno.bdconnector.entity.Result;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import api.SettingsApi;

public abstract class ReadSettingLoader {

    public static void loadReadSettings(final Context context) {
        ApiClient.getInstance(context)
                .getRetrofit()
                .create(SettingsApi.class)
                .read()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Each emission is treated as a Result, so any other type would throw
                        // ClassCastException here.
                        handleResult((Result) o);
                    }

                    void handleResult(Result result) {
                        // Only code 200 reaches ShowPrefs; any other code leaves the stored flags
                        // untouched and nothing is reported to the caller.
                        if (result.getCode() != 200) return;
                        ReadSettingItem item = (ReadSettingItem) result.getData();
                        ShowPrefs.saveReadSettings(context, item);
                    }
                });
    }
}
