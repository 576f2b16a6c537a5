/*
 * Loads a single Album by id through AlbumApi.getAlbum and hands it to an AlbumView. onStart and
 * onFinish are empty and AlbumView has no finish method, so the view learns that a request ended
 * only through onLoaded or error.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.AlbumApi;
import base.BasePresenter;
import com.selveno.bdarticles.entity.Album;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

public class AlbumPresenter extends BasePresenter {

    /**
     * Nullable. Without a view the request still runs, but no callback is made.
     */
    public final AlbumView listener;

    public AlbumPresenter(Context context, LifecycleOwner lifecycleOwner, AlbumView listener) {
        super(context, lifecycleOwner);
        this.listener = listener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onResult(Result result) {
        // On code 200 the payload is cast to Album, and a null payload reaches onLoaded as null.
        // Any other code goes to error with the server's message.
        if (result.getCode() == 200) {
            if(listener!=null){
                listener.onLoaded((Album)result.getData());
            }
        } else {
            if(listener!=null){
                listener.error(result.getCode(), result.getMsg());
            }
        }
    }
    public interface AlbumView {
        void onLoaded(Album data);
        void error(int code, String msg);
    }
    public void loadAlbum(int albumId){
        ApiClient apiClient= ApiClient.getInstance(context);
        Retrofit retrofit=apiClient.getRetrofit();
        AlbumApi api= retrofit.create(AlbumApi.class);
        Observable<?> observable=api.getAlbum(albumId);
        subscribe(observable);
    }
}
