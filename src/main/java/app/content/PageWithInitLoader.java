/*
 * Loads a tab page together with its initial data through PageApi.fetchTabPageWithInit, building
 * the Rx chain itself instead of using a presenter base class. The request is subscribed on
 * IoSchedulers.io(), observed on MainSchedulers.mainThread() and bound to the owner's lifecycle.
 * An anonymous ApiObserver forwards its start, finish, complete and success hooks to the
 * PageWithInitCallback, and every forward is skipped when that callback is null.
 */
package app.content;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import callbacks.ErrorCallback;
import callbacks.JsonCallback;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.PageWithInit;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import reactive.AutoDisposeConverters;
import reactive.Subscribable;

import network.ApiClient;
import network.ApiObserver;

import background.IoSchedulers;
import mainthread.MainSchedulers;

public class PageWithInitLoader {

    public final Context context;
    public final LifecycleOwner owner;
    public final PageWithInitCallback callback;

    public PageWithInitLoader(Context context, LifecycleOwner owner,
                              PageWithInitCallback callback) {
        this.context = context;
        this.callback = callback;
        this.owner = owner;
    }

    /**
     * Each call builds a new chain and a new observer, and calls are not merged, so two calls make
     * two requests and fire two sets of callbacks.
     */
    public void loadPageWithInit(int tabId) {
        // AndroidLifecycleScopeProvider.from(owner) disposes the subscription at the lifecycle
        // event that matches the one at subscribe time, so the request ends with the owner instead
        // of outliving it.
        Subscribable subscribable = ApiClient.getInstance(context)
                .getRetrofit(false, false)
                .create(PageApi.class)
                .fetchTabPageWithInit(tabId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(
                        AndroidLifecycleScopeProvider.from(owner)));

        final ApiObserver<Result> apiObserver = new ApiObserver<Result>(context) {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStarted();
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.finish();
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onCompleted();
                }
            }

            @Override
            public void onSuccess(Result resultData)
                    throws UnsupportedEncodingException, JSONException {
                // PageWithInitCallback reaches ErrorCallback through JsonCallback, so the error
                // branch reports to the same object.
                ErrorCallback err = callback;
                if (resultData.getCode() == 200) {
                    if (callback != null) {
                        // The 200 payload is cast to PageWithInit without a null check, so
                        // onObject may receive null.
                        callback.onObject((PageWithInit) resultData.getData());
                    }
                } else if (err != null) {
                    err.error(resultData.getCode(), resultData.getMsg());
                }
            }
        };
        subscribable.subscribe(apiObserver);
    }

    public interface PageWithInitCallback extends JsonCallback {
        void onStarted();

        void onCompleted();
    }
}
