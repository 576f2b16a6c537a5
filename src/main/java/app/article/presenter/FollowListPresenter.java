/*
 * Loads a list of albums for a divcol and recid pair through AlbumApi.getAlbumByDivcol and hands
 * it to a FollowListView. onFinish is empty and the view has no finish method, so onLoaded or
 * error is the only sign that the request ended.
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

public class FollowListPresenter extends BasePresenter {

    public final FollowListView listener;

    public FollowListPresenter(Context context, LifecycleOwner lifecycleOwner, FollowListView listener) {
        super(context, lifecycleOwner);
        this.listener = listener;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onResult(Result result) {
        // Code 200 casts the payload to a raw List, and a null payload arrives as null. Any other
        // code goes to error with the server's message.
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
    public interface FollowListView {
        void onLoaded(List data);
        void error(int code, String msg);
    }
    /**
     * The arguments reach getAlbumByDivcol in the same order, divcol first and then recid.
     */
    public void loadFollowList(String divcol,String recid){
        ApiClient apiClient= ApiClient.getInstance(context);
        Retrofit retrofit=apiClient.getRetrofit();
        AlbumApi api= retrofit.create(AlbumApi.class);
        Observable<?> observable=api.getAlbumByDivcol(divcol, recid);
        subscribe(observable);
    }
}
