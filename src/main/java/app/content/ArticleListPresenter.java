/*
 * Loads a page of channel articles through the inherited execute and passes the list, or the
 * failure, to a ListCallback. onFinish forwards finish, and onStart does nothing.
 */
package app.content;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import callbacks.ListCallback;
import network.ApiClient;
import base.BasePresenter;

public class ArticleListPresenter extends BasePresenter {
    public final ListCallback callback;

    public ArticleListPresenter(Context context, LifecycleOwner lifecycleOwner, ListCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.finish();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(Result data) {
        // Both conditions must hold: a response with code 200 but null data goes to error,
        // carrying code 200 and the server message.
        if(data.getCode() == 200 && data.getData() !=null ) {
            if (callback != null) {
                callback.onListLoaded((List)data.getData());
            }
        } else{
            if (callback != null) {
                callback.error(data.getCode(), data.getMsg());
            }
        }
    }

    /**
     * The arguments map one to one onto the ordertime, channelid, isPre and size query parameters
     * of ArticleApi.getRolls.
     */
    public void loadRolls(long ordertime, int channelid, boolean isPre, int size) {
        subscribe(ApiClient.getInstance(context).getRetrofit(false, false).create(ArticleApi.class)
                .getRolls(ordertime, channelid, isPre, size));
    }
}
