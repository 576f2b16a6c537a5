/*
 * Posts a Time body to the heartbeat endpoint and reports to a HeartbeatView: onHeartbeatSent for
 * a 200 that carries data, onHeartbeatFailed with the server code and message for any other code,
 * and onHeartbeatComplete from onFinish. The call runs on the IO scheduler and the view is
 * called on the main thread.
 */
package app.conference;

import android.content.Context;

import com.selveno.bdconference.entity.Time;
import com.selveno.bdconnector.entity.Result;

import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import background.IoSchedulers;

public class HeartbeatPresenter {

    private final Context context;
    private final HeartbeatView view;

    public HeartbeatPresenter(Context context, HeartbeatView view) {
        this.context = context;
        this.view = view;
    }

    public interface HeartbeatView {
        void onHeartbeatSent();

        void onHeartbeatComplete();

        void onHeartbeatFailed(int code, String msg);
    }

    /**
     * Each call is one independent request; nothing here repeats or schedules it.
     */
    public void sendHeartbeat(Time time) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(ConferenceApi.class)
                .heartbeat(time)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        // A 200 whose data is null calls neither onHeartbeatSent nor
                        // onHeartbeatFailed.
                        if (result.getCode() == 200) {
                            if (result.getData() != null) {
                                view.onHeartbeatSent();
                            }
                        } else {
                            view.onHeartbeatFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.onHeartbeatComplete();
                    }
                });
    }
}
