package whitelist;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.data.WhiteListStore;
import com.selveno.bdconnector.entity.Result;

import java.util.ArrayList;
import java.util.List;

import base.BasePresenter;
import callbacks.VoidCallback;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import network.WebConfig;

/**
 * Fetches one of the server's domain lists and keeps it in WhiteListStore ("white" file) under
 * key, with the app's own host added as syncWhiteList adds it; then the callback hears onDone.
 * A non-200 answer goes to error with its code, a failed request to error with -1.
 */
abstract class WhiteListLoader extends BasePresenter {
    final VoidCallback callback;
    private final String key;

    WhiteListLoader(Context context, LifecycleOwner owner, VoidCallback callback, String key) {
        super(context, owner);
        this.callback = callback;
        this.key = key;
    }

    abstract Observable<Result<List<String>>> request(WhiteListApi api);

    public void start() {
        subscribe(request(ApiClient.getInstance(context).getRetrofit(false, false).create(WhiteListApi.class)));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == null || result.getCode() != 200) {
            if (callback != null) callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
            return;
        }
        List<String> list = new ArrayList<>();
        if (result.getData() != null) list.addAll((List<String>) result.getData());
        onLoaded(list);
        String mainUrl = WebConfig.getInstance().getUrl();
        if (mainUrl != null && !list.contains(mainUrl)) list.add(mainUrl);
        WhiteListStore.save(context, "white", list, key);
        if (callback != null) callback.onDone();
    }

    /** The list as the server gave it, before it is stored. */
    void onLoaded(List<String> list) {
    }

    @Override
    public void onNetError() {
        if (callback != null) callback.error(-1, "网络错误");
    }

    @Override
    public void onFailure(String msg) {
        if (callback != null) callback.error(-1, msg);
    }

    @Override
    public void onOtherError() {
        if (callback != null) callback.error(-1, "未知错误");
    }

    @Override
    public void onFinish() {
        if (callback != null) callback.finish();
    }
}
