/*
 * Loads one page of an album's articles and passes the result to an ArticleListView. loadList
 * builds an AlbumApi from the shared ApiClient and hands the request to the inherited subscribe.
 * The response comes back through onResult, and onFinish reports the end of the request.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.AlbumApi;
import base.BasePresenter;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

import java.util.List;

public class ArticleListPresenter extends BasePresenter {

    /**
     * May be null. Every callback checks it first, so a presenter without a view still sends the
     * request but reports nothing.
     */
    public final ArticleListView listener;

    public ArticleListPresenter(Context context, LifecycleOwner lifecycleOwner, ArticleListView listener) {
        super(context, lifecycleOwner);
        this.listener = listener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {
        if(listener!=null){
            listener.finish();
        }
    }

    @Override
    public void onResult(Result result) {
        // Only code 200 counts as success. Any other code goes to error with the server's message.
        // The payload is cast unchecked to a raw List, so a null payload reaches onLoaded as null.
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
    public interface ArticleListView {
        void onLoaded(List data);
        void error(int code, String msg);
        void finish();
    }
    /**
     * page and pageSize go to listAlbumArticles unchanged, with no range check here.
     */
    public void loadList(int albumId,int page,int pageSize){
         ApiClient apiClient= ApiClient.getInstance(context);
         Retrofit retrofit=apiClient.getRetrofit();
         AlbumApi api= retrofit.create(AlbumApi.class);
         Observable<?> observable=api.listAlbumArticles(albumId,page,pageSize);
         subscribe(observable);
    }
}
