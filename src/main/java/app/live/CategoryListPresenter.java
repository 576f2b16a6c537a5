/*
 * Loads the domains of a group through LiveApi and gives the resulting list to a Callback's
 * showList on code 200. Any other code sends the code and message to error, and finish follows at
 * the end.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import network.ApiClient;
import base.BasePresenter;

public class CategoryListPresenter extends BasePresenter {
    public final Callback callback;

    public interface Callback {
        void error(int code, String msg);

        void finish();

        void showList(List list);
    }

    public CategoryListPresenter(Context context, LifecycleOwner owner, Callback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        if (this.callback != null) {
            this.callback.finish();
        }
    }

    @Override
    public void onResult(Result result) {
        // The data is cast to a raw List without checks, so null data reaches showList as null.
        if (result.getCode().intValue() == 200) {
            if (this.callback != null) {
                this.callback.showList((List) result.getData());
            }
        } else if (this.callback != null) {
            this.callback.error(result.getCode(), result.getMsg());
        }
    }

    public void loadCategories(String groupId) {
        // groupId is sent together with a fixed second argument of 1.
        subscribe(ApiClient.getInstance(context).getRetrofit().create(LiveApi.class).getGroupDomains(groupId, 1));
    }
}
