/*
 * Loads face-swap task records in two variants, loadRecords with fetchMyFaceSwapTasks and
 * loadHistory with fetchFaceSwapTasksNoLogin, and both report through the one RecordCallback. Each
 * request is subscribed on IoSchedulers.io(), observed on MainSchedulers.mainThread() and routed
 * through AutoDisposeConverters.autoDisposable with a scope built from lifecycleOwner. On code 200 the
 * payload is read as a PageItem and only its records reach the callback.
 */
package app.content;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Faceswap;

import java.util.Collections;
import java.util.List;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import reactive.AutoDisposeConverters;
import reactive.Subscribable;

public class FaceswapRecordLoader {
    public final Context context;
    public final RecordCallback callback;
    public final LifecycleOwner lifecycleOwner;

    public FaceswapRecordLoader(Context context, LifecycleOwner lifecycleOwner, RecordCallback callback) {
        this.context = context;
        this.callback = callback;
        this.lifecycleOwner = lifecycleOwner;
    }

    public void loadRecords(Faceswap faceswap) {
        Subscribable subscribable;
        subscribable = ApiClient.getInstance(context).getRetrofit(false, false).create(SearchApi.class)
                .fetchMyFaceSwapTasks(faceswap)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)));
        subscribable.subscribe(new ApiObserver(context) {
            @Override
            public void onSuccess(Object o) {
                handleResult((Result) o);
            }

            @Override
            public void onFinish() {
                if(callback != null)
                    callback.finish();
            }

            private void handleResult(Result response) {
                if (response.getCode() == 200) {
                    if (callback != null) {
                        // Only getRecords() of the PageItem is passed on, as a raw List.
                        PageItem page = (PageItem) response.getData();
                        callback.onRecordsLoaded(page != null ? page.getRecords() : Collections.emptyList());
                    }
                } else {
                    if (callback != null) {
                        callback.error(response.getCode(), response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Follows the same flow as loadRecords against the no-login endpoint; since both methods share
     * one callback, the callback cannot tell their results apart.
     */
    public void loadHistory(Faceswap faceswap) {
        Subscribable subscribable;
        subscribable = ApiClient.getInstance(context).getRetrofit(false, false).create(SearchApi.class)
                .fetchFaceSwapTasksNoLogin(faceswap)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)));
        subscribable.subscribe(new ApiObserver(context) {
            @Override
            public void onSuccess(Object o) {
                handleResult((Result) o);
            }

            @Override
            public void onFinish() {
                if(callback != null)
                    callback.finish();
            }

            private void handleResult(Result response) {
                if (response.getCode() == 200) {
                    if (callback != null) {
                        PageItem page = (PageItem)response.getData();
                        callback.onRecordsLoaded(page != null ? page.getRecords() : Collections.emptyList());
                    }
                } else {
                    if (callback != null) {
                        callback.error(response.getCode(), response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * finish comes from onFinish, after onRecordsLoaded or error.
     */
    public interface RecordCallback {
        void onRecordsLoaded(List records);
        void error(int errorCode, String msg);
        void finish();
    }
}
