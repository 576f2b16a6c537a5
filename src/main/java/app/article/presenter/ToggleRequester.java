/*
 * Sends a channel subscription change and blocks repeated taps until the current request has
 * finished. toggle refuses with a toast while inProgress is set; otherwise it stores page and
 * flag, calls subscribeChannel and hands the result to BasePresenter's subscribe. onResult reports
 * the stored values, and onFinish clears inProgress.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import app.api.ChannelApi;
import app.toast.ToastUtil;
import base.BasePresenter;
import callbacks.ErrorCallback;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

/**
 * 切换请求控制器，请求未结束时拒绝重复操作
 */
public class ToggleRequester extends BasePresenter {
    public final ToggleCallback callback;
    public boolean inProgress = false;
    /**
     * page and flag are saved so onResult can report them; a refused call does not overwrite them.
     */
    public int page;
    public boolean flag;

    public ToggleRequester(Context context, LifecycleOwner lifecycleOwner, ToggleCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    public void toggle(int page, boolean flag) {
        if (inProgress) {
            ToastUtil.show("请勿频繁操作");
            return;
        }
        inProgress = true;
        this.page = page;
        this.flag = flag;
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit(false, false);
        ChannelApi channelApi = retrofit.create(ChannelApi.class);
        Observable observable = channelApi.subscribeChannel(page, flag);
        subscribe(observable);
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200) {
            if (callback != null) {
                // The second argument is the inverse of the flag that was sent; for example,
                // toggle(5, true) reports onToggled(5, false).
                callback.onToggled(page, !flag);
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
        // Cleared after finish, so a toggle started from inside finish is still refused.
        inProgress = false;
    }

    public interface ToggleCallback extends ErrorCallback {
        void onToggled(int channelId, boolean subscribed);
    }
}
