/*
 * Fetches a column's article list through ArticleApi.listElemArticles and reports it to an
 * ElemArtCallback. The caller builds the ElemArtParam, and loadElemArts sends it via
 * BasePresenter.subscribe. onResult splits success from failure on code 200, and onFinish signals
 * finish to the callback.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.ArticleApi;
import base.BasePresenter;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;

public class ElemArtPresenter extends BasePresenter {
    private final ElemArtCallback callback;

    /**
     * The argument order differs from SearchPresenter and CityPresenter: the context comes first
     * and the callback last.
     */
    public ElemArtPresenter(Context context, LifecycleOwner lifecycleOwner, ElemArtCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        if (callback != null)
            callback.finish();
    }

    @Override
    public void onResult(Result o) {
        // Every branch checks the callback for null, so a presenter built with a null callback
        // still sends requests but reports nothing.
        if (o.getCode() == 200) {
            if (callback != null)
                callback.onSuccess((List) o.getData());
        } else {
            if (callback != null)
                callback.error(o.getCode(), o.getMsg());
        }
    }

    public void loadElemArts(ElemArtParam param) {
        // 加载栏目文章
        Observable<? extends Result> single = ApiClient.getInstance(context).getRetrofit().create(ArticleApi.class).listElemArticles(param);
        subscribe(single);
    }
    public interface ElemArtCallback{

        void onSuccess(List data);
        void error(int code, String msg);
        void finish();
    }
}
