/*
 * Deletes or renames a meeting on the server and tells a MeetingEditView the outcome. Each call
 * sends a parameter object through MeetingApi on the IO scheduler and reports on the main
 * scheduler. Code 200 echoes the meeting id, and the new name for a rename, to a success callback;
 * any other code goes to error with the server's code and message.
 */
package meeting;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingDeleteParam;
import com.selveno.bdrtc.entity.MeetingRenameParam;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

public class MeetingEditor {
    private final Context context;
    private final MeetingEditView view;

    public MeetingEditor(Context context, MeetingEditView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * meetingId is final so that the observer can pass it back to onMeetingDeleted; the result
     * body itself is not read.
     */
    public void deleteMeeting(final String meetingId) {
        ApiClient.getInstance(context)
            .getRetrofit(false, false)
            .create(MeetingApi.class)
            .deleteMeeting(new MeetingDeleteParam(meetingId))
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.mainThread())
            .subscribe(new ApiObserver(context) {
                // Completion needs no action, because success and failure are both signalled from
                // onSuccess.
                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(Object o) {
                    handleResult((Result) o);
                }

                void handleResult(Result result) {
                    if (result.getCode() == 200) {
                        view.onMeetingDeleted(meetingId);
                    } else {
                        view.error(result.getCode(), result.getMsg());
                    }
                }
            });
    }

    public void renameMeeting(final String meetingId, final String value) {
        ApiClient.getInstance(context)
            .getRetrofit(false, false)
            .create(MeetingApi.class)
            .updateMeeting(new MeetingRenameParam(meetingId, value))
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
                        // The view receives the value the caller sent rather than a name returned
                        // by the server, so it shows what was requested once the server accepts
                        // it.
                        view.onMeetingRenamed(meetingId, value);
                    } else {
                        view.error(result.getCode(), result.getMsg());
                    }
                }
            });
    }

    public interface MeetingEditView {
        void onMeetingDeleted(String meetingId);

        void onMeetingRenamed(String meetingId, String value);

        void error(int code, String msg);
    }
}
