/*
 * Fetches a ranking list from SearchApi through a client created with its own base URL, and passes
 * the list to a ListCallback. Both lifecycle hooks are empty, so this presenter never calls the
 * callback's finish.
 */
package app.content;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import callbacks.ListCallback;
import network.ApiClient;
import base.BasePresenter;

public class RecommendPresenter extends BasePresenter {
    public final ListCallback callback;

    public RecommendPresenter(Context context, LifecycleOwner lifecycleOwner, ListCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {}

    @Override
    public void onStart() {}

    @Override
    public void onResult(Result data) {
        // Unlike ArticleListPresenter, there is no null check, so a 200 response with null data
        // reaches onListLoaded as null.
        if(data.getCode() == 200) {
                if (callback != null) {
                    callback.onListLoaded((List) data.getData());
                }
        } else {
            if (callback != null) {
                callback.error(data.getCode(), data.getMsg());
            }
        }
    }

    public void loadRecommend() {
        // The argument 10 is fixed; loadRecommend takes no parameters from the caller.
        subscribe(ApiClient.withBaseUrl(context, "https://stats.example/").getRetrofit(false, false).create(SearchApi.class).fetchRankingAbstracts(
                10
        ));
    }
}
