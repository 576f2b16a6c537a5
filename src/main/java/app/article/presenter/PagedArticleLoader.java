/*
 * Loads rolling article pages and random channel lists, and reports them through
 * PagedListCallback, which gets the refresh flag again in finish. loadPaged builds the scheduled
 * Observable once, then subscribes either through AutoDispose bound to lifecycleOwner or, when
 * lifecycleOwner is null, directly. Both observers handle results the same way and map onFailure
 * to error with code 0. loadList posts an ArtListParam to
 * listChannelArticlesRand, unwraps PageItem records, always reports refresh as false and is not
 * bound to the lifecycle.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdconnector.entity.PageItem;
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
 * 分页文章加载器
 */
public class PagedArticleLoader {

    public final Context context;
    public final PagedListCallback callback;
    /**
     * May be null; only loadPaged checks it, and it picks an unbound subscription in that case.
     */
    public final LifecycleOwner lifecycleOwner;

    public PagedArticleLoader(Context context, LifecycleOwner lifecycleOwner, PagedListCallback callback) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.callback = callback;
    }

    public void loadPaged(long time, int page, boolean refresh, int size, String divcol) {
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        ArticleApi articleApi = retrofit.create(ArticleApi.class);
        Observable observable = articleApi.listRollArticles(time, page, refresh, size, divcol);
        // Reassigning observable keeps the scheduler chain, so both branches below share it
        // instead of building it twice.
        observable = observable.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread());
        // With an owner, the subscription is disposed at the matching lifecycle event; without
        // one, nothing here disposes it.
        if (lifecycleOwner != null) {
            ((Subscribable) observable.to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner))))
                    .subscribe(new ApiObserver(context) {
                        public void handleResult(Result result) {
                            if (result.getCode() == 200) {
                                if (callback != null) {
                                    // data is passed uncast and may be null on a 200.
                                    callback.onResult((List) result.getData(), refresh);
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
                                // finish carries refresh so the receiver can tell whether the load
                                // that ended was the refresh one or a later page.
                                callback.finish(refresh);
                            }
                        }

                        @Override
                        public void onFailure(ApiObserver.ErrorType errorType, String msg) {
                            if (callback != null) {
                                callback.error(0, msg);
                            }
                        }
                    });
        } else {
            // Same handling as the bound observer, repeated because the subscribe target differs.
            observable.subscribe(new ApiObserver(context) {
                public void handleResult(Result result) {
                    if (result.getCode() == 200) {
                        if (callback != null) {
                            callback.onResult((List) result.getData(), refresh);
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
                        callback.finish(refresh);
                    }
                }

                @Override
                public void onFailure(ApiObserver.ErrorType errorType, String msg) {
                    if (callback != null) {
                        callback.error(0, msg);
                    }
                }
            });
        }
    }

    /**
     * 加载列表
     */
    public void loadList(ArtListParam param) {
        // No lifecycle binding and no in-flight guard here.
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        ArticleApi articleApi = retrofit.create(ArticleApi.class);
        Observable observable = articleApi.listChannelArticlesRand(param);
        observable.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    public void handleResult(Result result) {
                        // A 200 with null data goes to error with code 200, because the PageItem
                        // unwrap needs data.
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (callback != null) {
                                // refresh is fixed at false, and finish below also reports false.
                                callback.onResult(((PageItem) result.getData()).getRecords(), false);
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
                            callback.finish(false);
                        }
                    }
                });
    }

    public interface PagedListCallback {
        void onResult(List data, boolean refresh);
        void error(int code, String msg);
        void finish(boolean refresh);
    }
}
