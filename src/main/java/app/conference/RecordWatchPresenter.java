/*
 * Fetches the Time record for a meeting through ConferenceApi.watchRecord and hands it to a
 * RecordWatchView: onWatchLoaded for a 200 with data, onWatchFailed with the server code and
 * message for any other code, and onWatchComplete from onFinish. The request runs on the IO
 * scheduler and the view is called on the main thread.
 */
package app.conference;

import android.content.Context;

import com.selveno.bdconference.entity.Time;
import com.selveno.bdconnector.entity.Result;

import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import background.IoSchedulers;

public class RecordWatchPresenter {

    private final Context context;
    private final RecordWatchView view;

    public RecordWatchPresenter(Context context, RecordWatchView view) {
        this.context = context;
        this.view = view;
    }

    public interface RecordWatchView {
        void onWatchLoaded(Time time);

        void onWatchFailed(int code, String msg);

        void onWatchComplete();
    }

    /**
     * The returned Time has the same type that pauseRecord and heartbeat send back to the server.
     */
    public void watchRecord(String meetId) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(ConferenceApi.class)
                .watchRecord(meetId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Time>>(context) {


                    @Override
                    public void onSuccess(Result<Time> time) {
                        // A 200 with null data triggers neither onWatchLoaded nor onWatchFailed.
                        if (time.getCode() == 200) {
                            if (time.getData() != null) {
                                view.onWatchLoaded(time.getData());
                            }
                        } else {
                            view.onWatchFailed(time.getCode(), time.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.onWatchComplete();
                    }
                });
    }
}
