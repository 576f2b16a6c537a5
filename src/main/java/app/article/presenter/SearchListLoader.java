/*
 * Searches articles by title through searchArticlesByTitle and delivers the list to a
 * ListCallback, using BasePresenter's subscribe for the request and the overrides for the outcome. A
 * 200 code yields onListLoaded and other codes yield error, with finish sent from onFinish.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.ArticleApi;
import base.BasePresenter;
import callbacks.ListCallback;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

/**
 * 搜索文章加载器
 */
public class SearchListLoader extends BasePresenter {
    public final ListCallback callback;

    public SearchListLoader(Context context, LifecycleOwner lifecycleOwner, ListCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    /**
     * Each call sends a new request; nothing stops overlapping searches.
     */
    public void loadSearch(String keyword, int page, int size) {
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        ArticleApi articleApi = retrofit.create(ArticleApi.class);
        Observable observable = articleApi.searchArticlesByTitle(keyword, page, size);
        subscribe(observable);
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200) {
            if (callback != null) {
                // data is passed without a null check, so onListLoaded may receive null.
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
