/*
 * Fetches recent articles for a board id through ArticleApi.listRecentArticles and hands the raw
 * list to a CategoryView. onFinish is empty and the view has no completion callback, so the view
 * hears only onLoaded or error.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import base.BasePresenter;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

import java.util.List;

public class CategoryPresenter extends BasePresenter {

    /**
     * Nullable. With no view the request still runs but reports nothing.
     */
    public final CategoryView listener;

    public CategoryPresenter(Context context, LifecycleOwner lifecycleOwner, CategoryView listener) {
        super(context, lifecycleOwner);
        this.listener = listener;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onResult(Result result) {
        // Code 200 casts the payload to a raw List, and null passes through as null. Other codes
        // go to error with the server's code and message.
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
    public interface CategoryView {
        void onLoaded(List data);
        void error(int code, String msg);
    }
    /**
     * boardId is passed unchanged to listRecentArticles, with no null or empty check.
     */
    public void loadItems(String boardId){
        ApiClient apiClient= ApiClient.getInstance(context);
        Retrofit retrofit=apiClient.getRetrofit();
        ArticleApi api= retrofit.create(ArticleApi.class);
        Observable<?> observable=api.listRecentArticles(boardId);
        subscribe(observable);
    }

}
