/*
 * Posts a comment through ArticleActionApi.postComment and tells a CommentSubmitView whether it
 * succeeded. onFinish is empty. Unlike ReportPresenter, there is no submitting flag, so each call
 * sends its own request.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleActionApi;
import base.BasePresenter;
import com.selveno.bdarticles.entity.CommentUserParam;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

public class CommentSubmitPresenter extends BasePresenter {

    public final CommentSubmitView listener;

    public CommentSubmitPresenter(Context context, LifecycleOwner lifecycleOwner, CommentSubmitView listener) {
        super(context, lifecycleOwner);
        this.listener = listener;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onResult(Result result) {
        // Any response data is ignored. onSuccess only signals that the code was 200, and other
        // codes go to error with the server's message.
        if (result.getCode() == 200) {
            if(listener!=null){
                 listener.onSuccess();
            }
        } else {
            if(listener!=null){
                 listener.error(result.getCode(), result.getMsg());
            }
        }
    }
    public interface CommentSubmitView {
        void onSuccess();
        void error(int code, String msg);
    }
    /**
     * param is posted as given, and no field is filled or checked here.
     */
    public void submitComment(CommentUserParam param){
        ApiClient apiClient= ApiClient.getInstance(context);
        Retrofit retrofit=apiClient.getRetrofit();
        ArticleActionApi api= retrofit.create(ArticleActionApi.class);
        Observable<?> observable=api.postComment(param);
        subscribe(observable);
    }
}
