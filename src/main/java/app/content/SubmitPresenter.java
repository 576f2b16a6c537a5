/*
 * Sends a list of tasks to SearchApi.deleteFaceSwapTasks through the inherited execute, and
 * reports a bare success, an error or finish through SubmitCallback.
 */
package app.content;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import network.ApiClient;
import base.BasePresenter;

public class SubmitPresenter extends BasePresenter {
    public final SubmitCallback callback;

    public SubmitPresenter(Context context, LifecycleOwner lifecycleOwner, SubmitCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.finish();
        }
    }

    @Override
    public void onStart() {}

    @Override
    public void onResult(Result data) {
        // The payload is ignored; only the code decides between onSuccess and error.
        if(data.getCode() == 200) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else{
            if (callback != null) {
                callback.error(data.getCode(), data.getMsg());
            }
        }
    }

    /**
     * The list is raw-typed and passed on unchanged.
     */
    public void submitList(List taskList) {
        subscribe(ApiClient.getInstance(context).getRetrofit(false, false).create(SearchApi.class)
                        .deleteFaceSwapTasks(taskList));
    }

    /**
     * finish arrives from onFinish, separately from onSuccess or error.
     */
    public interface SubmitCallback {
        void onSuccess();
        void error(int errcode, String msg);
        void finish();
    }
}
