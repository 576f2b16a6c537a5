/*
 * Sends meeting invitations on a background scheduler and reports the outcome on the main thread
 * through an InviteCallback. inviteUsers and inviteUser build the request param from a meeting id
 * and user ids, then delegate to inviteAll or inviteOne. Those run the MeetingApi call, route a
 * code of 200 to onSuccess, and pass any other code with its message to error.
 */
package meeting;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingInviteOneParam;
import com.selveno.bdrtc.entity.MeetingMultiReInviteParam;

import java.util.List;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

public class MeetingInvitePresenter {
    public final Context context;
    public final InviteCallback callback;

    public MeetingInvitePresenter(Context context, InviteCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * onSuccess receives null after a bulk invite and the invited user's id after a single invite.
     */
    public interface InviteCallback {
        void onSuccess(String selectedUserId);
        void error(int code, String message);
    }

    public final void inviteAll(MeetingMultiReInviteParam param) {
        // subscribeOn runs the request on the IO scheduler and observeOn delivers results on the
        // main thread, so callbacks can touch views.
        ApiClient.getInstance(context)
                .getRetrofit(false, false)
                .create(MeetingApi.class)
                .inviteAllMembers(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    public void handleResult(Result result) {
                        // Only the reply's code decides success. For any other code the message is
                        // passed through unchanged; for example, code 500 calls error(500, msg).
                        if (result.getCode() == 200) {
                            callback.onSuccess(null);
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    public void inviteUsers(String id, List<String> selectedUserIds) {
        MeetingMultiReInviteParam param = new MeetingMultiReInviteParam();
        param.setId(id);
        param.setUsers(selectedUserIds);

        inviteAll(param);
    }

    public final void inviteOne(MeetingInviteOneParam param) {
        ApiClient.getInstance(context)
                .getRetrofit(false, false)
                .create(MeetingApi.class)
                .inviteOne(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            // The param captured from the enclosing call supplies the id reported
                            // back, so callers can tell which user succeeded.
                            callback.onSuccess(param.getUserId());
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    public void inviteUser(String id, String selectedUserId) {
        MeetingInviteOneParam param = new MeetingInviteOneParam();
        param.setId(id);
        param.setUserId(selectedUserId);
        inviteOne(param);
    }
}
