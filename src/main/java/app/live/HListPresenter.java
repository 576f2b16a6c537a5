/*
 * Loads one page of live activities and delivers only its records to a ListCallback. Both load
 * methods end in loadPageWithStatus, which builds the LiveApi request and hands it to the
 * inherited subscribe. onResult unwraps the PageItem on success or reports the server code and
 * message, and onFinish relays completion.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import base.BasePresenter;
import callbacks.ListCallback;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.HDLive;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;

public class HListPresenter extends BasePresenter {

    public final ListCallback listener;

    public HListPresenter(Context context, LifecycleOwner owner, ListCallback listener) {
        super(context, owner);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.finish();
        }
    }

    @Override
    public void onResult(Result data) {
        if (data.getCode().intValue() == 200 && data.getData() != null) {
            if (listener != null) {
                // Paging metadata in the PageItem is dropped here, and the listener receives only
                // the record list.
                listener.onListLoaded(((PageItem) data.getData()).getRecords());
            }
        } else {
            if (listener != null) {
                listener.error(data.getCode(), data.getMsg());
            }
        }
    }

    public void loadPage(int page, int size, Integer historic) {
        // Passing null for the status makes Retrofit omit that query parameter, so the server
        // applies no status filter.
        loadPageWithStatus(page, size, historic, null);
    }

    /**
     * @param page      页码
     * @param size      每页条数
     * @param historic  直播类型
     * @param isLive    直播状态，null=不限
     */
    public void loadPageWithStatus(int page, int size, Integer historic, Integer isLive) {
        Observable<Result<PageItem<HDLive>>> httpResult = ApiClient.getInstance(context).getRetrofit().create(LiveApi.class).getActivityPage(page, size, historic, isLive);
        subscribe(httpResult);
    }
}
