/*
 * Fetches one article's details by id and divcol and returns them through ArticleDetailCallback.
 * The request goes through BasePresenter's subscribe, and the onResult, onFinish and onNetError hooks
 * deliver the outcome. A 200 code yields onDetail; other codes and failures yield error.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import app.api.ArticleApi;
import base.BasePresenter;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

/**
 * 文章详情加载器
 */
public class ArticleDetailLoader extends BasePresenter {
    public final ArticleDetailCallback callback;
    /**
     * Holds the flag of the latest loadDetail call and is read back when a result arrives, so
     * overlapping calls report the flag of the last call started, not of the one answered.
     */
    public boolean detailFlag;

    public ArticleDetailLoader(Context context, LifecycleOwner lifecycleOwner, ArticleDetailCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void loadDetail(String articleId, String divcol, boolean flag) {
        this.detailFlag = flag;
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        ArticleApi articleApi = retrofit.create(ArticleApi.class);
        Observable observable = articleApi.getArticleInfo(articleId, divcol);
        subscribe(observable);
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200) {
            if (callback != null) {
                // data is cast without a null check, so onDetail may receive null on a 200.
                callback.onDetail((Article) result.getData(), detailFlag);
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

    @Override
    public void onNetError() {
        if (callback != null) {
            // Code 0 marks a failure that carries no server code.
            callback.error(0, "请求失败，请检查网络");
        }
    }

    public interface ArticleDetailCallback {
        void onDetail(Article article, boolean refresh);
        void error(int code, String msg);
        void finish();
    }
}
