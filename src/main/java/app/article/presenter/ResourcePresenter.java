/*
 * Calls HomeElementApi.listArticleCountLast7Days for an account and a divcol value and passes the
 * returned list to a ListCallback. onResult routes the response by code, and onFinish calls finish
 * on the callback when one is set.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.HomeElementApi;
import base.BasePresenter;
import callbacks.ListCallback;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

import java.util.List;

public class ResourcePresenter extends BasePresenter {

    /**
     * Unlike the other presenters' listeners, this field is not final, so it can be replaced or
     * cleared after construction. Each callback reads the field at the moment it runs.
     */
    public ListCallback listener;

    public ResourcePresenter(Context context, LifecycleOwner lifecycleOwner, ListCallback listener) {
        super(context, lifecycleOwner);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
       if(listener!=null) listener.finish();
    }

    @Override
    public void onResult(Result result) {
        // Only code 200 counts as success, and the data is not null-checked, so a 200 with no
        // payload calls onListLoaded(null).
        if (result.getCode() == 200) {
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
     * accountId and divcol go unchanged to listArticleCountLast7Days.
     */
    public void loadResources(int accountId,String divcol){
        ApiClient apiClient = ApiClient.getInstance(context);
        Retrofit retrofit = apiClient.getRetrofit();
        HomeElementApi api = retrofit.create(HomeElementApi.class);
        Observable<?> observable = api.listArticleCountLast7Days(accountId,divcol);
        subscribe(observable);

    }
}
