/*
 * Requests the bottom tab list through BasePresenter.subscribe and handles the reply in onResult.
 * A 200 code hands the list to the ListCallback and then replaces the cached tabs on a new thread.
 * Any other code reports its code and message. onFinish forwards to the callback's finish.
 */
package app.home;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import base.BasePresenter;
import cache.CacheRepository;
import callbacks.ListCallback;
import network.ApiClient;

/**
 * Bottom Tabs Presenter
 */
public class BottomTabPresenter extends BasePresenter {

    public final CacheRepository repository;
    public final ListCallback view;

    public BottomTabPresenter(Context context, LifecycleOwner lifecycle, ListCallback view) {
        super(context, lifecycle);
        this.view = view;
        repository = CacheRepository.getInstance(context);
    }

    public void loadBottomTabs() {
        subscribe(ApiClient.getInstance(context).getRetrofit(false, false).create(ApiService.class).getBottomTabs());
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200) {
            if (view != null) {
                view.onListLoaded((List) result.getData());
            }
            // 在后台线程中刷新本地缓存
            new Thread(new Runnable() {
                @Override
                public void run() {
                    repository.clear();
                    repository.saveBottomTabs((List) result.getData());
                }
            }).start();
        } else {
            if (view != null) {
                view.error(result.getCode(), result.getMsg());
            }
        }
    }

    @Override
    public void onFinish() {
        if (view != null) {
            view.finish();
        }
    }
}
