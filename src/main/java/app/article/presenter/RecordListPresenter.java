/*
 * Fetches one page of the user's comments through UserHistoryApi.listMyComments and passes that
 * page's records to a ListCallback. onResult unwraps the records from a PageItem, and onFinish
 * calls finish on the callback.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.UserHistoryApi;
import base.BasePresenter;
import callbacks.ListCallback;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

public class RecordListPresenter extends BasePresenter {

    public final ListCallback listener;

    public RecordListPresenter(Context context, LifecycleOwner lifecycleOwner, ListCallback listener) {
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
        // Success needs both code 200 and a non-null payload. A 200 with null data takes the error
        // branch, so the callback receives error(200, msg).
        if (result.getCode() == 200&&result.getData()!=null) {
            if(listener!=null){
                PageItem pi=(PageItem)result.getData();
                listener.onListLoaded(pi.getRecords());
            }
        } else {
            if(listener!=null){
                listener.error(result.getCode(), result.getMsg());
            }
        }
    }
    /**
     * page and size go unchanged to listMyComments, with no range check here.
     */
    public void loadPage(int page, int size){
         ApiClient apiClient= ApiClient.getInstance(context);
         Retrofit retrofit=apiClient.getRetrofit();
         UserHistoryApi api= retrofit.create(UserHistoryApi.class);
         Observable<?> observable=api.listMyComments(page,size);
         subscribe(observable);
    }
}
