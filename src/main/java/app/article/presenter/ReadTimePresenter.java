/*
 * Sends an ArtReadTime record to ArticleActionApi.insertReadTime and reports the server's reply to
 * a JsonCallback. onResult routes the reply by code, and onFinish calls finish when a callback is
 * set.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleActionApi;
import base.BasePresenter;
import callbacks.JsonCallback;
import com.selveno.bdarticles.entity.ArtReadTime;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class ReadTimePresenter extends BasePresenter {

    /**
     * Nullable. Each use checks it first, so the record is still sent when no callback is given.
     */
    public final JsonCallback listener;

    public ReadTimePresenter(Context context, LifecycleOwner lifecycleOwner, JsonCallback listener) {
        super(context,lifecycleOwner);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if(listener!=null){
            listener.finish();
        }
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        // Unlike ProgramDatePresenter and ProgramPresenter, the data is not null-checked here, so
        // a 200 with no payload calls onObject(null).
        if (result.getCode() == 200) {
            if(listener!=null){
                 listener.onObject((ArtReadTime)result.getData());
            }
        } else {
            if(listener!=null){
                listener.error(result.getCode(), result.getMsg());
            }
        }
    }
    /**
     * at is sent as given; this presenter neither fills nor validates any of its fields.
     */
    public void reportReadTime(ArtReadTime at){
         ApiClient apiClient= ApiClient.getInstance(context);
         Retrofit retrofit=apiClient.getRetrofit();
         ArticleActionApi api= retrofit.create(ArticleActionApi.class);
         Observable<?> observable=api.insertReadTime(at);
         subscribe(observable);
    }
}
