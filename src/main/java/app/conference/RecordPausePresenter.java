/*
 * Posts a Time body to the record pause endpoint and reports to a RecordPauseView:
 * onPauseSucceeded for a 200 carrying data, onPauseFailed with the server code and message for any
 * other code, and onPauseComplete from onFinish. The request runs on the IO scheduler and the
 * view is called on the main thread.
 */
package app.conference;

import android.content.Context;

import com.selveno.bdconference.entity.Time;
import com.selveno.bdconnector.entity.Result;

import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import background.IoSchedulers;

public class RecordPausePresenter {

    private final Context context;
    private final RecordPauseView view;

    public RecordPausePresenter(Context context, RecordPauseView view) {
        this.context = context;
        this.view = view;
    }

    public interface RecordPauseView {
        void onPauseSucceeded();

        void onPauseComplete();

        void onPauseFailed(int code, String msg);
    }

    /**
     * The Time object is sent as given; nothing here fills or checks it.
     */
    public void pauseRecord(Time time) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(ConferenceApi.class)
                .pauseRecord(time)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(context) {


                    @Override
                    public void onSuccess(Result result) {
                        // When the code is 200 but data is null, neither onPauseSucceeded nor
                        // onPauseFailed is called.
                        if (result.getCode() == 200) {
                            if (result.getData() != null) {
                                view.onPauseSucceeded();
                            }
                        } else {
                            view.onPauseFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.onPauseComplete();
                    }
                });
    }
}
