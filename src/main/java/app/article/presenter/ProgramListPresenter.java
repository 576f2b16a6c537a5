/*
 * Loads a list of programs for an account and a divcol value through ArticleApi.getProgramsByPage
 * and passes it to a ListCallback. onResult delivers the list only when the code is 200 and data
 * is present, and onFinish calls finish.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import base.BasePresenter;
import callbacks.ListCallback;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

import java.util.List;

public class ProgramListPresenter extends BasePresenter {

    public final ListCallback listener;

    public ProgramListPresenter(Context context, LifecycleOwner lifecycleOwner, ListCallback listener) {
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
        // The payload is cast straight to a List, whereas RecordListPresenter and
        // CommentListPresenter unwrap a PageItem. A 200 with null data calls error(200, msg).
        if (result.getCode() == 200&&result.getData()!=null) {
            if(listener!=null){
                listener.onListLoaded((List)result.getData());
            }
        } else {
            if(listener!=null){
                listener.error(result.getCode(), result.getMsg());
            }
        }
    }
    /**
     * accountId and divcol are forwarded unchanged, with no page number sent.
     */
    public void loadList(int accountId, String divcol){
        ApiClient apiClient= ApiClient.getInstance(context);
        Retrofit retrofit=apiClient.getRetrofit();
        ArticleApi api= retrofit.create(ArticleApi.class);
        Observable<?> observable=api.getProgramsByPage(accountId,divcol);
        subscribe(observable);
    }
}
