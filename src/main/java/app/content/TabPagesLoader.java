/*
 * Loads the list of pages for a tab through PageApi.fetchTabPages and reports to a
 * TabPagesCallback, in the same shape as PageWithInitLoader. The chain subscribes on
 * IoSchedulers.io(), delivers on MainSchedulers.mainThread() and is tied to the owner's lifecycle
 * through AndroidLifecycleScopeProvider. An anonymous ApiObserver forwards its start, finish,
 * complete and success hooks to the callback, which may be null.
 */
package app.content;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import reactive.AutoDisposeConverters;
import reactive.Subscribable;

import network.ApiClient;
import network.ApiObserver;

import background.IoSchedulers;
import mainthread.MainSchedulers;

public class TabPagesLoader {

    public final Context context;
    public final LifecycleOwner owner;
    public final TabPagesCallback callback;

    public TabPagesLoader(Context context, LifecycleOwner owner,
                          TabPagesCallback callback) {
        this.context = context;
        this.callback = callback;
        this.owner = owner;
    }

    /**
     * Every call subscribes a fresh observer, so repeated calls are neither cancelled nor merged.
     */
    public void loadTabPages(int tabId) {
        Subscribable subscribable = ApiClient.getInstance(context)
                .getRetrofit(false, false)
                .create(PageApi.class)
                .fetchTabPages(tabId)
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
            public void onSuccess(Result resultData) {
                // For code 200 the payload is cast to List without a null check, so onPages can
                // receive null. Any other code goes to error with the server message.
                if (resultData.getCode() == 200) {
                    if (callback != null) {
                        callback.onPages((List<?>) resultData.getData());
                    }
                } else if (callback != null) {
                    callback.error(resultData.getCode(), resultData.getMsg());
                }
            }
        };
        subscribable.subscribe(apiObserver);
    }

    /**
     * Unlike PageWithInitCallback, this interface extends nothing and declares error and finish
     * itself.
     */
    public interface TabPagesCallback {
        void onStarted();

        void onPages(List<?> pages);

        void onCompleted();

        void error(int code, String msg);

        void finish();
    }
}
