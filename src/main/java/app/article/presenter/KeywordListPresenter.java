/*
 * Searches albums by keyword through AlbumApi.listAlbums and returns the matches to a
 * KeywordListView. onResult routes the response by status code, and onFinish calls the view's
 * finish.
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

public class KeywordListPresenter extends BasePresenter {

    public final KeywordListView listener;

    public KeywordListPresenter(Context context, LifecycleOwner lifecycleOwner, KeywordListView listener) {
        super(context, lifecycleOwner);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if(listener!=null){
            listener.finish();
        }
    }

    @Override
    public void onResult(Result result) {
        // Code 200 casts the payload to a raw List, and null stays null. Any other code goes to
        // error with the server's code and message.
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
    public interface KeywordListView {
        void onLoaded(List data);
        void error(int code, String msg);
        void finish();
    }
    /**
     * The keyword is passed as given, with no trimming or empty check. This method does not cancel
     * earlier searches itself.
     */
    public void search(String keyword){
         ApiClient apiClient= ApiClient.getInstance(context);
         Retrofit retrofit=apiClient.getRetrofit();
         AlbumApi api= retrofit.create(AlbumApi.class);
         Observable<?> observable=api.listAlbums(keyword);
         subscribe(observable);
    }
}
