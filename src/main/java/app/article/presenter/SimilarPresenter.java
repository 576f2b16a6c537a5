/*
 * Fetches articles similar to a caller-built SimParam through ArticleApi.listSimilarArticles and
 * hands the list to a SimilarView. onFinish is empty, so the view hears only onLoaded or error.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import base.BasePresenter;
import com.selveno.bdarticles.entity.SimParam;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

import java.util.List;

public class SimilarPresenter extends BasePresenter {

    public final SimilarView listener;

    /**
     * Takes the view first and the context last, the reverse of the other presenters. super still
     * receives context and lifecycleOwner in the usual order.
     */
    public SimilarPresenter(SimilarView listener, LifecycleOwner lifecycleOwner, Context context) {
        super(context, lifecycleOwner);
        this.listener = listener;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onResult(Result result) {
        // Code 200 casts the payload to a raw List, and a null payload reaches onLoaded as null.
        // Other codes go to error with the server's message.
        if (result.getCode() == 200) {
            if(listener!=null){
                 listener.onLoaded((List)result.getData());
            }
        } else {
            if(listener!=null){
                 listener.error(result.getCode(), result.getMsg());
            }
        }
    }
    public interface SimilarView {
        void onLoaded(List items);
        void error(int code, String msg);
    }
    /**
     * param goes to listSimilarArticles exactly as the caller built it.
     */
    public void loadSimilar(SimParam param) {
        ApiClient apiClient= ApiClient.getInstance(context);
        Retrofit retrofit=apiClient.getRetrofit();
        ArticleApi api= retrofit.create(ArticleApi.class);
        Observable<?> observable=api.listSimilarArticles(param);
        subscribe(observable);
    }
}
