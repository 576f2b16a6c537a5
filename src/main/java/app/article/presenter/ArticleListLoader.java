/*
 * Loads article lists without element entries through three endpoints and reports all of them
 * through one ArticleListCallback. loadArticles queries by time and page with no guard.
 * requestList, which loadPage also reaches, and requestRecords share the requesting flag: it
 * refuses a new call while either is outstanding and is cleared in their onFinish. On every path a
 * 200 Result goes to onResult with a start timestamp and other codes go to error, while finish
 * comes from onFinish. The paged paths unwrap PageItem records and set refresh from whether the
 * page is 1.
 */
package app.article.presenter;

import android.content.Context;

import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.ArticleApi;
import io.reactivex.rxjava3.core.Observable;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import retrofit2.Retrofit;

/**
 * 文章列表加载器
 */
public class ArticleListLoader {

    public final Context context;
    public final ArticleListCallback callback;
    /**
     * Shared by requestList and requestRecords: while true, both return at once without any
     * callback, so a second call is dropped rather than queued. setRequesting lets the owner
     * change it from outside.
     */
    public boolean requesting = false;

    public ArticleListLoader(Context context, ArticleListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Wraps the three values in ArtListParam and goes through requestList, so it is subject to the
     * requesting guard; channel comes back as onResult's channel argument.
     */
    public void loadPage(int page, int size, int channel) {
        ArtListParam param = new ArtListParam();
        param.setPage(page);
        param.setSize(size);
        param.setChannelid(channel);
        requestList(param);
    }

    public void loadArticles(long time, int page, boolean refresh, boolean init) {
        // Milliseconds at call time, handed to onResult so the receiver can time the round trip.
        long start = System.currentTimeMillis();
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        ArticleApi articleApi = retrofit.create(ArticleApi.class);
        Observable observable = articleApi.listArticlesNoElemByTime(time, page, refresh, init);
        observable.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                // On this path onResult's refresh slot carries init and its
                                // channel slot carries page.
                                callback.onResult((List) result.getData(), init, page, start);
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

    public void requestList(ArtListParam param) {
        // The flag is set before the request is built and only onFinish clears it; until onFinish
        // runs, every later requestList and requestRecords call returns here.
        if (requesting) return;
        requesting = true;
        long start = System.currentTimeMillis();
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        ArticleApi articleApi = retrofit.create(ArticleApi.class);
        Observable observable = articleApi.listArticlesNoElemPage(param);
        observable.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    public void handleResult(Result result) {
                        // A 200 with null data is reported through error with code 200, because
                        // the PageItem unwrap below needs data.
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (callback != null) {
                                // refresh is true only for page 1; for example, page 1 gives true
                                // and page 3 gives false. The channel id comes from param, not
                                // from the response.
                                callback.onResult(((PageItem) result.getData()).getRecords(), param.getPage() == 1, param.getChannelid(), start);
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
                        // Cleared after finish, so a request started from inside finish still sees
                        // requesting as true and is dropped.
                        requesting = false;
                    }
                });
    }

    public void requestRecords(ArtListParam param) {
        if (requesting) return;
        requesting = true;
        long start = System.currentTimeMillis();
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        ArticleApi articleApi = retrofit.create(ArticleApi.class);
        // Same flow and same guard as requestList, but against listChannelArticlesRand.
        Observable observable = articleApi.listChannelArticlesRand(param);
        observable.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    public void handleResult(Result result) {
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (callback != null) {
                                callback.onResult(((PageItem) result.getData()).getRecords(), param.getPage() == 1, param.getChannelid(), start);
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
                        requesting = false;
                    }
                });
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public interface ArticleListCallback {
        void onResult(List data, boolean refresh, int channel, long start);
        void error(int code, String msg);
        void finish();
    }
}
