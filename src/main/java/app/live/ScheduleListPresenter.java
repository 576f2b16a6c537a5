/*
 * Loads the live schedule list for a live type and delivers it to a ListCallback. loadSchedules
 * builds the LiveApi request and passes it to the inherited subscribe. onResult forwards the list
 * on success or the server code and message, and onFinish relays completion.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import base.BasePresenter;
import callbacks.ListCallback;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.HDLive;
import io.reactivex.rxjava3.core.Observable;
import java.util.List;
import network.ApiClient;

/**
 * 直播日程加载Presenter
 */
public class ScheduleListPresenter extends BasePresenter {

    public final ListCallback listener;

    public ScheduleListPresenter(Context context, LifecycleOwner owner, ListCallback listener) {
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
                // The data is handed on as received, cast to a raw List. A 200 reply with no data
                // goes to error instead.
                listener.onListLoaded((List) data.getData());
            }
        } else {
            if (listener != null) {
                listener.error(data.getCode(), data.getMsg());
            }
        }
    }

    /**
     * 加载直播日程列表
     *
     * @param historic 直播类型
     */
    public void loadSchedules(Integer historic) {
        // Retrofit omits a null live type from the query, leaving the choice to the server.
        Observable<Result<List<HDLive>>> httpResult =
                ApiClient.getInstance(context).getRetrofit().create(LiveApi.class)
                        .getLiveSchedules(historic);
        subscribe(httpResult);
    }
}
