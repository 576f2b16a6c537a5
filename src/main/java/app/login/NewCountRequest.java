/*
 * Fetches a CountItem for a user id, optionally scoped to an anchor id. A result counts as
 * success only when the code is 200 and the data is non-null; everything else goes to error.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.CountItem;

import network.ApiClient;
import base.BasePresenter;

public class NewCountRequest extends BasePresenter {

    /**
     * May be null; both callback calls are guarded.
     */
    public final CountCallback callback;

    public interface CountCallback {
        void onCountLoaded(CountItem count);
        void error(int code, String msg);
    }

    public NewCountRequest(Context context, LifecycleOwner owner, CountCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode().intValue() != 200
                || result.getData() == null) {
            if (callback != null) callback.error(result.getCode(), result.getMsg());
        } else {
            if (callback != null) callback.onCountLoaded((CountItem) result.getData());
        }
    }

    @Override public void onStart() {}
    @Override public void onFinish() {}

    public void getNewCount(String userId) {
        requestNewCount(userId, null);
    }

    public void requestNewCount(String userId, String anchorId) {
        subscribe(ApiClient.getInstance(context).getRetrofit()
                .create(UserApi.class).getNewNum(userId, anchorId));
    }
}
