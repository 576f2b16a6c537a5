package app.splash;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.selveno.bdadvertise.entity.OpenScreen;
import com.selveno.bdconnector.entity.Result;

import advertise.AdvertiseApi;
import app.util2.PrivacyPrefs;
import base.BasePresenter;
import callbacks.JsonCallback;
import network.ApiClient;

/**
 * Gets the splash ready at the app's start: fetches the open-screen ad (as the splash does) and
 * loads its picture into the image cache, so that the splash shows it at once. Like the splash's
 * own request, it waits for the privacy terms: without consent nothing is fetched. The ad goes to
 * the callback, when there is one.
 */
public class SplashPresenter extends BasePresenter {
    public final JsonCallback callback;

    public SplashPresenter(Context context, LifecycleOwner lifecycleOwner, JsonCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void load() {
        if (!PrivacyPrefs.isAgree(context)) {
            return;
        }
        subscribe(ApiClient.getInstance(context).getRetrofit(false, false).create(AdvertiseApi.class).fetchOpenScreen());
    }

    @Override
    public void onResult(Result result) throws java.io.UnsupportedEncodingException, org.json.JSONException {
        if (result.getCode() != 200 || result.getData() == null) {
            return;
        }
        OpenScreen openScreen = (OpenScreen) result.getData();
        if (!TextUtils.isEmpty(openScreen.getPic())) {
            Glide.with(context.getApplicationContext()).load(openScreen.getPic()).preload();
        }
        if (callback != null) {
            callback.onObject(openScreen);
        }
    }
}
