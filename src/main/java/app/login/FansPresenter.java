/*
 * Loads one page of a user's fans and hands the page records and total count to a FansView.
 * loadFans sends userId, pageNum and pageSize as query parameters of fansUsers. onResult unwraps
 * the PageItem for showFans or reports the server code and message, and onFinish calls finish.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import network.ApiClient;
import base.BasePresenter;

public class FansPresenter extends BasePresenter {
    /**
     * These are the callbacks the presenter drives: showFans on success, error on a failed Result,
     * and finish from onFinish.
     */
    public interface FansView {
        void showFans(List list, int total);
        void error(int code, String msg);
        void finish();
    }
    public final FansView view;
    public FansPresenter(Context context, LifecycleOwner lifecycleOwner, FansView view) {
        super(context, lifecycleOwner);
        this.view = view;
    }
    public void loadFans(String userId, int pageNum, int pageSize) {
        subscribe(ApiClient.getInstance(context).getRetrofit()
                .create(SocialApi.class)
                .fansUsers(userId, pageNum, pageSize));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200 && result.getData() != null) {
            if (view != null) {
                view.showFans(((PageItem) result.getData()).getRecords(), ((PageItem) result.getData()).getTotal());
            }
        } else {
            if (view != null) {
                view.error(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * The body is empty, so network errors produce no error callback here.
     */
    @Override
    public void onNetError() {

    }

    @Override
    public void onFinish() {
        if (view != null) view.finish();
    }
}
