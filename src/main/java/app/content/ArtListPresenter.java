/*
 * Loads one page of open tips through LivelihoodApi.fetchOpenTips and reports the records or the
 * failure to the ListCallback passed in, which may be null. The request goes through the inherited
 * subscribe. The overridden onResult and onFinish hooks forward the outcome to that callback.
 */
package app.content;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import callbacks.ErrorCallback;
import callbacks.ListCallback;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import network.ApiClient;
import base.BasePresenter;

public class ArtListPresenter extends BasePresenter {

    public final ListCallback artView;

    public ArtListPresenter(Context mContext, LifecycleOwner owner, ListCallback artView) {
        super(mContext, owner);
        this.artView = artView;
    }

    public void loadOpenTips(int pageNum, int pageSize) {
        // A new Retrofit service is created on every call, and pageNum and pageSize are sent
        // unchanged as query parameters.
        subscribe(ApiClient.getInstance(context).getRetrofit(false, false).create(LivelihoodApi.class)
                .fetchOpenTips(pageNum, pageSize));
    }

    @Override
    public void onFinish() {
        if (artView != null) {
            artView.finish();
        }
    }

    @Override
    public void onResult(Result resultData) {
        ErrorCallback err = artView;
        // Records go out only for code 200 with a non-null payload. A 200 with null data falls
        // into the error branch and reports code 200 with the server message.
        if (resultData.getCode() == 200 && resultData.getData() != null) {
            if (artView != null) {
                // The raw Result payload is cast to PageItem here, so any other payload type
                // throws ClassCastException.
                artView.onListLoaded(((PageItem<?>) resultData.getData()).getRecords());
            }
        } else if (err != null) {
            err.error(resultData.getCode(), resultData.getMsg());
        }
    }

}
