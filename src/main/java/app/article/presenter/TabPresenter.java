/*
 * Loads one Tab by id and reports it to a TabView. Unlike the presenters built on BasePresenter,
 * this class wires the Rx chain itself. The request runs on IoSchedulers.io(), results arrive on
 * MainSchedulers.mainThread(), and AutoDispose ties the subscription to lifecycleOwner. onSuccess routes
 * the response by code, and onFinish reports the end through onFinished.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.TabApi;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.selveno.bdarticles.entity.Tab;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import reactive.AutoDisposeConverters;
import background.IoSchedulers;

public class TabPresenter {
    public interface TabView {
        void onLoaded(Tab data);

        void onFinished();

        void error(int code, String msg);
    }

    public final TabView listener;
    public final Context context;
    /**
     * loadTab always binds to this owner. There is no unbound branch for null like the one in
     * ArticleActionManager.subscribe.
     */
    public final LifecycleOwner lifecycleOwner;

    public TabPresenter(Context context, LifecycleOwner lifecycleOwner, TabView listener) {
        this.context = context;
        this.listener = listener;
        this.lifecycleOwner = lifecycleOwner;
    }

    public void loadTab(int tabId) {
        // Uses getRetrofit(false, false), the same variant as ReportPresenter, while the other
        // presenters call the no-argument getRetrofit().
        Observable<Result<Tab>> observable = ApiClient.getInstance(context).getRetrofit(false, false)
                .create(TabApi.class)
                .getTab(tabId);
        observable.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ApiObserver<Result>(context) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }

                    @Override
                    public void onSuccess(Result result) {
                        // Code 200 casts the payload to Tab, and a null payload reaches onLoaded
                        // as null. Any other code goes to error with the server's code and
                        // message.
                        if (result.getCode() == 200) {
                            if (listener != null) {
                                listener.onLoaded((Tab) result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.error(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });

    }
}
