/*
 * Fetches one channel's info by id through ArticleApi.getChannelInfo and returns it as a Channel
 * through ChannelCallback, using BasePresenter's subscribe. Non-200 codes go to error.
 * ChannelCallback has no finish method, and onFinish is empty.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdconnector.entity.Result;

import app.api.ArticleApi;
import base.BasePresenter;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

/**
 * 栏目加载器
 */
public class ChannelLoader extends BasePresenter {

    /**
     * May be null; both callback calls are guarded.
     */
    public final ChannelCallback callback;

    public ChannelLoader(Context context, LifecycleOwner lifecycleOwner, ChannelCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void loadChannel(int channelId) {
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        ArticleApi articleApi = retrofit.create(ArticleApi.class);
        Observable observable = articleApi.getChannelInfo(channelId);
        subscribe(observable);
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200) {
            if (callback != null) {
                // Only the code is checked, so onChannel may receive null when data is missing.
                callback.onChannel((Channel) result.getData());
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

    public interface ChannelCallback {
        void onChannel(Channel channel);
        void error(int code, String msg);
    }
}
