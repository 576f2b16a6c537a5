/*
 * Reports that an article was read by sending a ReadUserParam to getUserReadList, and returns the
 * server's ArticleRead through a JsonCallback. recordRead builds the parameter from an article id
 * and divcol, and requestRead hands the Observable to BasePresenter's subscribe. The overridden onResult
 * and onFinish deliver the outcome.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.ArticleRead;
import com.selveno.bdarticles.entity.ReadUserParam;
import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import app.api.ArticleApi;
import base.BasePresenter;
import callbacks.JsonCallback;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

/**
 * 文章阅读记录上报器，基于BasePresenter
 */
public class ArticleReadRecorder extends BasePresenter {
    public final JsonCallback callback;

    public ArticleReadRecorder(Context context, LifecycleOwner lifecycleOwner, JsonCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void requestRead(ReadUserParam param) {
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        ArticleApi articleApi = retrofit.create(ArticleApi.class);
        Observable observable = articleApi.getUserReadList(param);
        subscribe(observable);
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        // A non-200 code and a 200 with null data both go to error, so onObject only receives a
        // non-null ArticleRead.
        if (result.getCode() == 200 && result.getData() != null) {
            if (callback != null) {
                callback.onObject((ArticleRead) result.getData());
            }
        } else {
            if (callback != null) {
                callback.error(result.getCode(), result.getMsg());
            }
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.finish();
        }
    }

    /**
     * Entry point for callers; the request goes out immediately, with no check for a duplicate
     * already in flight.
     */
    public void recordRead(String artId, String divcol) {
        ReadUserParam param = new ReadUserParam();
        param.setArtId(artId);
        param.setDivcol(divcol);
        requestRead(param);
    }
}
