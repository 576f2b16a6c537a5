/*
 * Creates a meeting with invited users, or invites users into one, and passes the server's
 * MeetingItem to an InviteView. createMeeting only fills a MeetingInviteParam and delegates to
 * inviteToMeeting, which sends it on the IO scheduler and reports on the main scheduler.
 */
package meeting;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingInviteParam;
import com.selveno.bdrtc.entity.MeetingItem;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

import java.util.List;

public class MeetingInviter {
    private final Context context;
    private final InviteView view;

    public MeetingInviter(Context context, InviteView view) {
        this.context = context;
        this.view = view;
    }

    public void createMeeting(String id, String title, List items, boolean isStart) {
        MeetingInviteParam param = new MeetingInviteParam();
        param.setId(id);
        param.setUsers(items);
        param.setTitle(title);
        // isStart maps to numJoin 1 when true and 0 when false. The raw List is handed to the
        // param as is, so its element type is not verified here.
        param.setNumJoin(isStart ? 1 : 0);
        inviteToMeeting(param);
    }

    /**
     * 当前用户邀请若干人入会
     */
    public void inviteToMeeting(MeetingInviteParam param) {
        ApiClient.getInstance(context)
                .getRetrofit(false,false)
                .create(MeetingApi.class)
                .invite(param)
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
                            // The payload is cast to MeetingItem; on code 200 the view gets that
                            // meeting, otherwise error gets the code and message.
                            view.onMeetingCreated((MeetingItem) result.getData());
                        } else {
                            view.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    public interface InviteView {
        void onMeetingCreated(MeetingItem meeting);

        void error(int code, String msg);
    }
}
