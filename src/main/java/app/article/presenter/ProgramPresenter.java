/*
 * Loads program dates for an account and a divcol value through ArticleApi.getProgramDatePage and
 * passes the ProgramDateResult to a JsonCallback. The response is checked for both a 200 code and
 * a non-null payload before it is delivered, and onFinish calls finish on the callback.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import base.BasePresenter;
import callbacks.JsonCallback;
import com.selveno.bdarticles.entity.ProgramDateResult;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class ProgramPresenter extends BasePresenter {

    public final JsonCallback listener;

    public ProgramPresenter(Context context, LifecycleOwner lifecycleOwner, JsonCallback listener) {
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
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        // Both conditions must hold. For example, code 200 with null data calls error(200, msg),
        // and code 500 calls error(500, msg) whatever the data.
        if (result.getCode() == 200&&result.getData()!=null) {
            if(listener!=null){
                  listener.onObject((ProgramDateResult)result.getData());
            }
        } else {
            if(listener!=null){
                  listener.error(result.getCode(), result.getMsg());
            }
        }
    }
    /**
     * The second argument to getProgramDatePage is the constant 14 on every call. Only accountId
     * and divcol come from the caller.
     */
    public void loadProgram(int accountId,String divcol){
        ApiClient apiClient= ApiClient.getInstance(context);
        Retrofit retrofit=apiClient.getRetrofit();
        ArticleApi api= retrofit.create(ArticleApi.class);
        Observable<?> observable=api.getProgramDatePage(accountId,14,divcol);
        subscribe(observable);
    }
}
