/*
 * Fetches channels for a names string through ChannelApi.getChannelsByIds, on a Retrofit built by
 * createRetrofit(false, false), and delivers them to a ListCallback. A 200 code yields
 * onListLoaded, other codes yield error, and onFinish forwards finish.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.ChannelApi;
import base.BasePresenter;
import callbacks.ListCallback;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

/**
 * 栏目名称加载器
 */
public class ChannelNameLoader extends BasePresenter {

    public final ListCallback callback;

    public ChannelNameLoader(Context context, LifecycleOwner lifecycleOwner, ListCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void loadChannelByName(String names) {
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit(false, false);
        ChannelApi channelApi = retrofit.create(ChannelApi.class);
        // names is passed unchanged as the only argument, so it must already be in the form
        // getChannelsByIds expects.
        Observable observable = channelApi.getChannelsByIds(names);
        subscribe(observable);
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200) {
            if (callback != null) {
                // No null check on data, so onListLoaded may receive null.
                callback.onListLoaded((List) result.getData());
            }
        } else {
            if (callback != null) {
                callback.error(result.getCode(), result.getMsg());
            }
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.finish();
        }
    }
}
