/*
 * Loads timeline-style article lists for a channel and reports them through TimeLimitCallback.
 * Every subscription is bound to lifecycleOwner through AndroidLifecycleScopeProvider, so it is
 * disposed at the matching lifecycle event. loadTimeLimit calls listChannelTimelineArticles with
 * separate values and returns the list through onResult along with artSize. requestTimeLimit,
 * which loadChannelPage also reaches, posts a TimeLimeParam to listTimeline and returns through
 * onList. Non-200 codes go to error on both paths, but only the requestTimeLimit path sends
 * finish.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.TimeLimeParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.ArticleApi;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.core.Observable;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import reactive.AutoDisposeConverters;
import reactive.Subscribable;
import retrofit2.Retrofit;

/**
 * 限时列表加载器
 */
public class TimeLimitLoader {

    public final Context context;
    public final TimeLimitCallback callback;
    /**
     * Both request methods pass this to AndroidLifecycleScopeProvider.from with no null check.
     */
    public final LifecycleOwner lifecycleOwner;

    public TimeLimitLoader(Context context, LifecycleOwner lifecycleOwner, TimeLimitCallback callback) {
        this.context = context;
        this.callback = callback;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * artSize is never sent to the server; it only travels back to onResult, telling the receiver
     * which size this response was requested for. The time string fills the slot that
     * SearchArticleLoader uses for a keyword.
     */
    public void loadTimeLimit(int channel, String time, int page, int size, String sort, int artSize) {
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        ArticleApi articleApi = retrofit.create(ArticleApi.class);
        Observable observable = articleApi.listChannelTimelineArticles(channel, time, page, size, sort);
        ((Subscribable) observable.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner))))
                .subscribe(new ApiObserver(context) {
                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                // data is passed uncast and may be null; artSize is the value
                                // given to loadTimeLimit for this call, captured by the anonymous
                                // observer.
                                callback.onResult((List) result.getData(), artSize);
                            }
                        } else {
                            if (callback != null) {
                                callback.error(result.getCode(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    @Override
                    public void onFinish() {
                        // do nothing
                    }
                });
    }

    /**
     * 分页加载频道内容
     */
    public void loadChannelPage(int channelId, int page, int size) {
        TimeLimeParam param = new TimeLimeParam();
        param.setChannel(channelId);
        param.setPage(page);
        param.setSize(size);
        // artSize is fixed at 3 for channel pages, whatever the caller asked for.
        param.setArtSize(3);
        requestTimeLimit(param);
    }

    /**
     * Unlike loadTimeLimit, the result goes to onList, and finish is sent from onFinish.
     */
    public void requestTimeLimit(TimeLimeParam param) {
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        ArticleApi articleApi = retrofit.create(ArticleApi.class);
        Observable observable = articleApi.listTimeline(param);
        ((Subscribable) observable.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner))))
                .subscribe(new ApiObserver(context) {
                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.onList((List) result.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.error(result.getCode(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.finish();
                        }
                    }
                });
    }

    public interface TimeLimitCallback {
        void onResult(List data, int artSize);
        void onList(List data);
        void error(int code, String msg);
        void finish();
    }
}
