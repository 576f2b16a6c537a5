/*
 * Fetches element articles through ArticleApi for an ElemArtParam and passes the list to a
 * Callback's showList on code 200. Any other code sends the server code and message to error, and
 * finish follows at the end.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdarticles.entity.ElemArtParam;

import java.util.List;

import network.ApiClient;
import base.BasePresenter;

public class ElemArticlePresenter extends BasePresenter {
    public final Callback callback;

    public interface Callback {
        void error(int code, String msg);

        void finish();

        void showList(List list);
    }

    public ElemArticlePresenter(Context context, LifecycleOwner owner, Callback callback) {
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
        // Only the code decides success; the data is cast to a raw List, and null is passed on as
        // null.
        if (result.getCode().intValue() == 200) {
            if (this.callback != null) {
                this.callback.showList((List) result.getData());
            }
        } else if (this.callback != null) {
            this.callback.error(result.getCode(), result.getMsg());
        }
    }

    public void loadElemArticles(ElemArtParam param) {
        // The param becomes the JSON body of fetchElemArticles unchanged.
        subscribe(ApiClient.getInstance(context).getRetrofit().create(ArticleApi.class).fetchElemArticles(param));
    }
}
