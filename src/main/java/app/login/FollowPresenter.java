/*
 * Loads one page of the users someone follows and hands the records and total count to a
 * FollowView. loadFollows sends the user id, paging values and a name as query parameters of
 * followUsers. onResult unwraps the PageItem for showFollows or reports the server code and
 * message, and onFinish calls finish.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import network.ApiClient;
import base.BasePresenter;

public class FollowPresenter extends BasePresenter {
    public interface FollowView {
        void showFollows(List list, int total);
        void error(int code, String msg);
        void finish();
    }
    public final FollowView view;
    public FollowPresenter(Context context, LifecycleOwner lifecycleOwner, FollowView view) {
        super(context, lifecycleOwner);
        this.view = view;
    }
    /**
     * The name argument is sent as the userName query parameter alongside the paging values;
     * pageNum and pageSize are passed through unchanged.
     */
    public void loadFollows(String userId, int pageNum, int pageSize, String name) {
        subscribe(ApiClient.getInstance(context).getRetrofit()
                .create(SocialApi.class)
                .followUsers(userId, pageNum, pageSize, name));
    }

    @Override
    public void onResult(Result result) {
        // showFollows receives the page's records and total only when the code is 200 and data is
        // present.
        if (result.getCode() == 200 && result.getData() != null) {
            if (view != null) {
                view.showFollows(((PageItem) result.getData()).getRecords(), ((PageItem) result.getData()).getTotal());
            }
        } else {
            if (view != null) {
                view.error(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * The body is empty, so network errors produce no error callback.
     */
    @Override
    public void onNetError() {

    }

    @Override
    public void onFinish() {
        if (view != null) view.finish();
    }
}
