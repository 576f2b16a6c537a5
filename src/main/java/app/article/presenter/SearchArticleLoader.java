/*
 * Runs a keyword query against a channel's timeline endpoint and passes the raw list back together
 * with the keyword it was issued for. loadSearch builds ArticleApi from the shared Retrofit,
 * subscribes on IoSchedulers and observes on MainSchedulers, then sends code 200 to onResult and
 * any other code to error. SearchCallback has no finish event, and onFinish is left empty.
 */
package app.article.presenter;

import android.content.Context;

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
public class SearchArticleLoader {

    public final Context context;
    /**
     * May be null; both callback calls are guarded.
     */
    public final SearchCallback callback;

    public SearchArticleLoader(Context context, SearchCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadSearch(int channel, String keyword, int page, int size, String order) {
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        ArticleApi articleApi = retrofit.create(ArticleApi.class);
        Observable observable = articleApi.listChannelTimelineArticles(channel, keyword, page, size, order);
        observable.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                // Echoing keyword back lets the receiver match the list to the
                                // query that produced it; data is passed through uncast and may be
                                // null.
                                callback.onResult((List) result.getData(), keyword);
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

    public interface SearchCallback {
        void onResult(List data, String keyword);
        void error(int code, String msg);
    }
}
