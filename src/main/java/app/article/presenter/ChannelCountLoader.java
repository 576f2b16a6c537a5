/*
 * Fetches statistics for one channel through getChannelStat and returns them as a ChannelCount
 * through a JsonCallback. Its Retrofit comes from createRetrofit(false, false) rather than the
 * shared getRetrofit instance. onFinish is empty, so the callback never receives finish from this
 * class.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.ChannelCount;
import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import app.api.ChannelApi;
import base.BasePresenter;
import callbacks.JsonCallback;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

/**
 * 栏目计数加载器
 */
public class ChannelCountLoader extends BasePresenter {

    public final JsonCallback callback;

    public ChannelCountLoader(Context context, LifecycleOwner lifecycleOwner, JsonCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void loadChannelCount(int channelId) {
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit(false, false);
        ChannelApi channelApi = retrofit.create(ChannelApi.class);
        Observable observable = channelApi.getChannelStat(channelId);
        subscribe(observable);
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        if (result.getCode() == 200) {
            if (callback != null) {
                // Only the code is checked, so a 200 with missing data reaches onObject as null.
                callback.onObject((ChannelCount) result.getData());
            }
        } else {
            if (callback != null) {
                callback.error(result.getCode(), result.getMsg());
            }
        }
    }

    @Override
    public void onFinish() {
        // do nothing
    }
}
