/*
 * Sends meeting moderation requests through MeetingApi, covering attendee state, mute, removal and
 * role, and reports to a MuteView. Every request runs on the IO scheduler and answers on the main
 * scheduler. Code 200 triggers the matching success callback with the affected user id, and any
 * other code goes to error with the server's code and message. muteMeeting and muteAttendee only
 * build a MuteParam and share sendMuteParam for the network call.
 */
package meeting;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MuteParam;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

public class MuteController {
    private final Context context;
    private final MuteView view;

    public MuteController(Context context, MuteView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Only userId is kept final, because it is the one value the success callback hands back.
     */
    public void changeAttendeeState(String meetingId, final String userId, int state) {
        ApiClient.getInstance(context)
            .getRetrofit(false, false)
            .create(MeetingApi.class)
            .lookUser(meetingId, userId, state)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.mainThread())
            .subscribe(new ApiObserver(context) {
                // Completion is ignored; all outcomes arrive through onSuccess.
                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(Object o) {
                    handleResult((Result) o);
                }

                void handleResult(Result result) {
                    if (result.getCode() == 200) {
                        view.onAttendeeStateChanged(userId);
                    } else {
                        view.error(result.getCode(), result.getMsg());
                    }
                }
            });
    }

    /**
     * 全员静音
     */
    public void muteMeeting(String meetingId, boolean isMute) {
        // The whole-meeting variant sends status 1 and sets no user id. muteType 0 means mute and
        // 1 unmute, the same encoding that sendMuteParam decodes.
        MuteParam param = new MuteParam();
        param.setMeetingId(meetingId);
        param.setMuteType(isMute ? 0 : 1);
        param.setStatus(1);
        sendMuteParam(param);
    }

    /**
     * 用户静音/解除静音
     */
    public void muteAttendee(String meetingId, boolean isMute, String userId) {
        // The single-user variant sends status 0 with the target userId. Example: muteAttendee(m,
        // true, "u1") sends muteType 0 and status 0, and on success calls onUserMuteChanged("u1",
        // true).
        MuteParam param = new MuteParam();
        param.setMeetingId(meetingId);
        param.setMuteType(isMute ? 0 : 1);
        param.setUserId(userId);
        param.setStatus(0);
        sendMuteParam(param);
    }

    /**
     * 禁言及解除禁言
     */
    public final void sendMuteParam(final MuteParam param) {
        // The callback derives its arguments from param itself: userId as the caller set it and
        // isMute as muteType == 0. For a whole-meeting request, the user id passed on is whatever
        // the param holds without setUserId.
        ApiClient.getInstance(context)
            .getRetrofit(false, false)
            .create(MeetingApi.class)
            .muteMeeting(param)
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
                        view.onUserMuteChanged(param.getUserId(), param.getMuteType() == 0);
                    } else {
                        view.error(result.getCode(), result.getMsg());
                    }
                }
            });
    }

    /**
     * 移除
     */
    public void removeUser(final String meetingId, final String userId) {
        // On 200 the view removes userId; only the user id is passed back, not meetingId.
        ApiClient.getInstance(context)
            .getRetrofit(false, false)
            .create(MeetingApi.class)
            .removeMember(meetingId, userId)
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
                        view.remove(userId);
                    } else {
                        view.error(result.getCode(), result.getMsg());
                    }
                }
            });
    }

    /**
     * 设置管理员
     */
    public void setAttendeeRole(final String meetingId, final String userId, final int role) {
        ApiClient.getInstance(context)
            .getRetrofit(false, false)
            .create(MeetingApi.class)
            .setOrderStatus(meetingId, userId, role)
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
                        // isAdmin is derived as role == 1, e.g. role 1 reports true and role 0 or
                        // 2 reports false.
                        view.onRoleChanged(userId, role == 1);
                    } else {
                        view.error(result.getCode(), result.getMsg());
                    }
                }
            });
    }

    /**
     * 解除静音
     */
    public void unmuteUser(String meetingId, final String userId) {
        MuteParam param = new MuteParam();
        param.setMeetingId(meetingId);
        param.setMuteType(1);
        param.setUserId(userId);
        param.setStatus(0);
        ApiClient.getInstance(context)
            .getRetrofit(false, false)
            .create(MeetingApi.class)
            .muteMeeting(param)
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
                        view.onUserUnmuted(userId);
                    } else {
                        view.error(result.getCode(), result.getMsg());
                    }
                }
            });
    }

    /**
     * Every failure from any method arrives at the single error method, so the callback alone does
     * not tell the view which request failed.
     */
    public interface MuteView {
        void onUserMuteChanged(String userId, boolean isMute);

        void onRoleChanged(String userId, boolean isAdmin);

        void onUserUnmuted(String userId);

        void onAttendeeStateChanged(String userId);

        void error(int code, String msg);

        void remove(String userId);
    }
}
