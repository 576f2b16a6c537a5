/*
 * Fetches a playable stream address for a channel domain without the shared presenter base.
 * loadPlayableUrl runs the LiveApi request on the IO scheduler, delivers on the main thread, and
 * binds the subscription to the owner's lifecycle through AutoDispose. An ApiObserver routes the
 * reply from onSuccess to onResult, which calls onPlayableUrl or error, and onFinish relays
 * completion.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import background.IoSchedulers;
import callbacks.ErrorCallback;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.PlayableUrl;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import reactive.AutoDisposeConverters;

/**
 * 直接调用 ApiClient，不使用 BasePresenter
 */
public class PlayableUrlPresenter {
    
    public interface PlayableUrlCallback extends ErrorCallback {
        /**
         * domainId and hd are echoed back from the request, so a caller with several loads in
         * flight can tell which reply belongs to which.
         */
        void onPlayableUrl(PlayableUrl url, String domainId, boolean hd);
    }
    
    public final PlayableUrlCallback callback;
    public final LifecycleOwner owner;
    public final Context context;
    
    public PlayableUrlPresenter(Context context, LifecycleOwner owner, PlayableUrlCallback callback) {
        this.callback = callback;
        this.owner = owner;
        this.context = context;
    }
    
    public void loadPlayableUrl(String domainId, boolean hd) {
        ApiClient.getInstance(context)
                .getRetrofit()
                .create(LiveApi.class)
                .getPlayableUrl(domainId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.finish();
                        }
                    }
                    
                    @Override
                    public void onSuccess(Object value) {
                        onResult((Result) value);
                    }
                    
                    public void onResult(Result data) {
                        // Only the code is checked, so a 200 reply with null data still reaches
                        // onPlayableUrl with a null url.
                        if (data.getCode().intValue() == 200) {
                            if (callback != null) {
                                callback.onPlayableUrl((PlayableUrl) data.getData(), domainId, hd);
                            }
                        } else {
                            if (callback != null) {
                                callback.error(data.getCode(), data.getMsg());
                            }
                        }
                    }
                });
    }
}
