/*
 * Loads a page of an article's comments and passes the records to a CommentListView. loadRecords
 * fills a CommListParam with a fixed ordering and delegates to loadWithParam, which a caller can
 * also use directly with its own param. The response is a PageItem, whose records onResult
 * unwraps; onFinish calls the view's finish.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleApi;
import base.BasePresenter;
import com.selveno.bdarticles.entity.CommListParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

import java.util.List;

public class CommentListPresenter extends BasePresenter {

    public final CommentListView listener;

    public CommentListPresenter(Context context, LifecycleOwner lifecycleOwner, CommentListView listener) {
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
        // Requires both code 200 and a non-null PageItem. Only getRecords() reaches the view, and
        // the rest of the PageItem is dropped.
        if (result.getCode() == 200&&result.getData()!=null) {
            if(listener!=null){
                PageItem pi=(PageItem)result.getData();
                listener.onLoaded(pi.getRecords());
            }
        } else {
            if(listener!=null){
                listener.error(result.getCode(), result.getMsg());
            }
        }
    }
    public interface CommentListView {
        void onLoaded(List data);
        void error(int code, String msg);
        void finish();
    }
    /**
     * For example, loadRecords(1, 20, "a1", "d") sends page 1, size 20, arid "a1" and divcol "d",
     * ordered by "createtime" with asc set to false.
     */
    public void loadRecords(int page,int pageSize,String artId,String divcol) {
        CommListParam cp=new CommListParam();
        cp.setSize(pageSize);
        cp.setAsc(false);
        cp.setArid(artId);
        cp.setPage(page);
        cp.setOrderCol("createtime");
        cp.setDivcol(divcol);
        loadWithParam(cp);
    }
    /**
     * The param is sent as the caller built it. Unlike loadRecords, nothing here fills in an
     * ordering.
     */
    public void loadWithParam(CommListParam param){
         ApiClient apiClient= ApiClient.getInstance(context);
         Retrofit retrofit=apiClient.getRetrofit();
         ArticleApi api= retrofit.create(ArticleApi.class);
         Observable<?> observable=api.listComments(param);
         subscribe(observable);

    }
}
