/*
 * Fetches one program's data by id through ArticleApi.getProgramDataById and delivers it as a
 * ProgramDateData to a JsonCallback. onResult checks both the status code and the payload, and
 * onFinish calls finish on the callback.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import base.BasePresenter;
import callbacks.JsonCallback;
import com.selveno.bdarticles.entity.ProgramDateData;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class ProgramDatePresenter extends BasePresenter {

    /**
     * Nullable. Every callback checks it before use, so the request still runs without one.
     */
    public final JsonCallback listener;

    public ProgramDatePresenter(Context context, LifecycleOwner lifecycleOwner, JsonCallback listener) {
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
        // onObject is only ever called with a non-null ProgramDateData. A 200 with null data goes
        // to error(200, msg) instead.
        if (result.getCode() == 200&&result.getData()!=null) {
            if(listener!=null){
                 listener.onObject((ProgramDateData)result.getData());
            }
        } else {
            if(listener!=null){
                 listener.error(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * programid goes unchanged to getProgramDataById.
     */
    public void loadProgramDate(int programid){
        ApiClient apiClient= ApiClient.getInstance(context);
        Retrofit retrofit=apiClient.getRetrofit();
        ArticleApi api= retrofit.create(ArticleApi.class);
        Observable<?> observable=api.getProgramDataById(programid);
        subscribe(observable);
    }
}
