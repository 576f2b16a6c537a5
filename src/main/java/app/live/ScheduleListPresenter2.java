/*
 * Loads match information for a list of ids through LiveApi and passes the resulting list to a
 * ListCallback. Any code other than 200 sends the server code and message to error instead.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.ScheduleParam;

import java.util.List;

import callbacks.ListCallback;
import network.ApiClient;
import base.BasePresenter;

public class ScheduleListPresenter2 extends BasePresenter {
    public final ListCallback callback;

    public ScheduleListPresenter2(Context context, LifecycleOwner owner, ListCallback callback) {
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
        // The data is cast to a raw List without element checks; null data is passed on as null.
        if (result.getCode().intValue() == 200) {
            if (this.callback != null) {
                this.callback.onListLoaded((List) result.getData());
            }
        } else if (this.callback != null) {
            this.callback.error(result.getCode(), result.getMsg());
        }
    }

    public void loadSchedules(List ids) {
        // The ids list is wrapped in a ScheduleParam, which becomes the request body.
        ScheduleParam param = new ScheduleParam();
        param.setIds(ids);
        subscribe(ApiClient.getInstance(context).getRetrofit().create(LiveApi.class).getMatchInfoList(param));
    }
}
