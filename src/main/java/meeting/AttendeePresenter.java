/*
 * Loads a meeting's attendee list, ends a meeting and sends a changeAnswer request, reporting to
 * an AttendeeView. Each request goes through MeetingApi on the IO scheduler and answers on the
 * main scheduler. loadAttendee and finishMeeting route code 200 to a success callback and any
 * other code to error.
 */
package meeting;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingAttendItem;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

public class AttendeePresenter {
    private final Context context;
    private final AttendeeView view;

    public AttendeePresenter(Context context, AttendeeView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * state is final so it can be echoed to onAttendeeLoaded, letting the view match a result to
     * the state it asked for; meetingId and state both go to joinMeeting.
     */
    public void loadAttendee(String meetingId, final int state) {
        ApiClient.getInstance(context)
                .getRetrofit(false,false)
                .create(MeetingApi.class)
                .joinMeeting(meetingId, state)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            // The payload is cast to MeetingAttendItem; a non-200 code skips the
                            // list update and goes to error.
                            view.onAttendeeLoaded((MeetingAttendItem) result.getData(), state);
                        } else {
                            view.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    /**
     * On code 200 the view's finish callback runs; the result body is not read.
     */
    public void finishMeeting(String id) {
        ApiClient.getInstance(context)
                .getRetrofit(false,false)
                .create(MeetingApi.class)
                .endMeeting(id)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            view.finish();
                        } else {
                            view.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    /**
     * The response is received, but no view callback is made for either a success or a failure
     * code.
     */
    public void leaveMeeting(String meetingId, String userId) {
        ApiClient.getInstance(context)
                .getRetrofit(false,false)
                .create(MeetingApi.class)
                .changeAnswer(meetingId, userId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    void handleResult(Result result) {
                    }
                });
    }

    /**
     * finish is called only after a successful finishMeeting, and error is shared by loadAttendee
     * and finishMeeting.
     */
    public interface AttendeeView {
        void onAttendeeLoaded(MeetingAttendItem item, int state);

        void error(int code, String msg);

        void finish();
    }
}
