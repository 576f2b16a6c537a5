/*
 * Posts a ChannelOrderParam to ChannelApi.listChannelsByTime on the shared getRetrofit instance
 * and delivers the list to a ListCallback. A 200 code yields onListLoaded, other codes yield
 * error, and onFinish forwards finish.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.ChannelOrderParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.ChannelApi;
import base.BasePresenter;
import callbacks.ListCallback;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

/**
 * 栏目排序加载器
 */
public class ChannelOrderLoader extends BasePresenter {

    public final ListCallback callback;

    public ChannelOrderLoader(Context context, LifecycleOwner lifecycleOwner, ListCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void loadOrder(ChannelOrderParam param) {
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        ChannelApi channelApi = retrofit.create(ChannelApi.class);
        Observable observable = channelApi.listChannelsByTime(param);
        // Each call is independent; overlapping calls each report separately.
        subscribe(observable);
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200) {
            if (callback != null) {
                // data is cast without a null check, so onListLoaded may receive null on a 200.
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
