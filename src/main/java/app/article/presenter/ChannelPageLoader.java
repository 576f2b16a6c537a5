/*
 * Loads a page of channel content for a ChannelPageParam and hands its records to a ListCallback,
 * building Retrofit with createRetrofit(false, false). A 200 code yields onListLoaded, other codes
 * yield error, and onFinish forwards finish.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.ChannelPageParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.ArrayList;
import java.util.List;

import app.api.ChannelApi;
import base.BasePresenter;
import callbacks.ListCallback;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

/**
 * 频道内容加载器
 */
public class ChannelPageLoader extends BasePresenter {

    public final ListCallback callback;

    public ChannelPageLoader(Context context, LifecycleOwner lifecycleOwner, ListCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void loadChannelPage(ChannelPageParam param) {
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit(false, false);
        ChannelApi channelApi = retrofit.create(ChannelApi.class);
        Observable observable = channelApi.listChannelPage(param);
        subscribe(observable);
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200) {
            if (callback != null) {
                // A 200 with no data becomes an empty list rather than an error, so that case
                // never passes null. Otherwise the PageItem records are passed as they come.
                List list = result.getData() == null ? new ArrayList() : ((PageItem) result.getData()).getRecords();
                callback.onListLoaded(list);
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
