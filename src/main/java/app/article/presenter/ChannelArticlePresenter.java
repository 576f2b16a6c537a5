/*
 * Loads column articles like ElemArtPresenter but without BasePresenter: loadArticles subscribes
 * an ApiObserver to the ArticleApi.listElemArticles call itself. onSuccess routes each Result to
 * handleResult, and onFinish calls finish. Each successful reply is tagged with the channel id
 * of its request, so one callback serving several channels can tell which channel the data belongs
 * to.
 */
package app.article.presenter;

import android.content.Context;

import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.ArticleApi;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import network.ApiClient;
import network.ApiObserver;

public class ChannelArticlePresenter {
    private final ChannelArticleCallback callback;
    private Context context;

    public ChannelArticlePresenter(Context context, ChannelArticleCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    public void loadArticles(ElemArtParam param) {
        Observable<? extends Result> single = ApiClient.getInstance(context).getRetrofit().create(ArticleApi.class).listElemArticles(param);
        single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<Result>(context) {
            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.finish();
                }
            }

            @Override
            public void onSuccess(Result o) {
                handleResult(o);
            }

            public void handleResult(Result o) {
                // channelId is read from the captured param when the reply arrives, so changing
                // that param object after the call alters the id reported.
                if (o.getCode() == 200) {
                    if (callback != null)
                        callback.onSuccess((List) o.getData(), param.getChannelId());
                } else {
                    if (callback != null)
                        callback.error(o.getCode(), o.getMsg());
                }
            }

        });
    }

    public interface ChannelArticleCallback {
        void onSuccess(List data, int channelId);

        void error(int code, String msg);
        void finish();
    }
}
