/*
 * Declares the Retrofit endpoints for video meetings. Each method becomes an HTTP request against
 * the client's base URL and emits one Result wrapper through an RxJava Observable. {meetingId} and
 * {userId} path segments are filled from @Path arguments, status values go out as a ?status= query
 * parameter, and param objects are serialized as the request body. Methods typed with a bare
 * Result declare no payload type, while the others carry typed data.
 */
package meeting;

import com.selveno.bdconnector.entity.CommonPageParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingAttendItem;
import com.selveno.bdrtc.entity.MeetingDeleteParam;
import com.selveno.bdrtc.entity.MeetingInviteOneParam;
import com.selveno.bdrtc.entity.MeetingInviteParam;
import com.selveno.bdrtc.entity.MeetingItem;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.bdrtc.entity.MeetingMultiReInviteParam;
import com.selveno.bdrtc.entity.MeetingRenameParam;
import com.selveno.bdrtc.entity.MuteParam;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MeetingApi {

    /**
     * 获取信息获取会议成员
     */
    @GET("lnoa/api/video/meeting/getMeetingUser/{meetingId}")
    Observable<Result<List<MeetingMember>>> getMeetingUsers(@Path("meetingId") String meetingId);

    /**
     * 添加成员
     */
    @POST("lnoa/api/video/meeting/invitationOne")
    Observable<Result> inviteOne(@Body MeetingInviteOneParam param);

    /**
     * 邀请成员
     */
    @POST("lnoa/api/video/meeting/invitation")
    Observable<Result<MeetingItem>> invite(@Body MeetingInviteParam param);

    /**
     * Paged meeting listing: the CommonPageParam travels as the body, and the reply wraps a
     * PageItem of MeetingItem.
     */
    @POST("lnoa/api/video/meeting/getMyMeeting")
    Observable<Result<PageItem<MeetingItem>>> getMyMeetings(@Body CommonPageParam param);

    /**
     * 踢出成员
     */
    @POST("lnoa/api/video/meeting/remove/{meetingId}/{userId}")
    Observable<Result> removeMember(
            @Path("meetingId") String meetingId,
            @Path("userId") String userId);

    @POST("lnoa/api/video/meeting/mute")
    Observable<Result> muteMeeting(@Body MuteParam param);

    /**
     * Both ids go into the path and status into the query. For example, meeting m1, user u2 and
     * status 1 post to .../orders/m1/u2?status=1.
     */
    @POST("lnoa/api/video/meeting/orders/{meetingId}/{userId}")
    Observable<Result> setOrderStatus(
            @Path("meetingId") String meetingId,
            @Path("userId") String userId,
            @Query("status") int status);

    /**
     * 修改会议名称
     */
    @POST("lnoa/api/video/meeting/updateMeeting")
    Observable<Result> updateMeeting(@Body MeetingRenameParam param);

    @POST("lnoa/api/video/meeting/delete")
    Observable<Result> deleteMeeting(@Body MeetingDeleteParam param);

    @POST("lnoa/api/video/meeting/setAdmin/{meetingId}/{userId}")
    Observable<Result> setAdmin(@Path("meetingId") String meetingId, @Path("userId") String userId);

    /**
     * Same path-plus-status shape as setOrderStatus, on the lookUser route.
     */
    @POST("lnoa/api/video/meeting/lookUser/{meetingId}/{userId}")
    Observable<Result> lookUser(
            @Path("meetingId") String meetingId,
            @Path("userId") String userId,
            @Query("status") int status);

    /**
     * 全员呼叫
     */
    @POST("lnoa/api/video/meeting/invitationAll")
    Observable<Result> inviteAllMembers(@Body MeetingMultiReInviteParam param);

    /**
     * The first argument is bound to {meetingId}, even though its Java name is id.
     */
    @POST("lnoa/api/video/meeting/chageAnswer/{meetingId}/{userId}")
    Observable<Result> changeAnswer(@Path("meetingId") String id, @Path("userId") String userId);

    @POST("lnoa/api/video/meeting/endMeeting/{meetingId}")
    Observable<Result> endMeeting(@Path("meetingId") String meetingId);

    /**
     * One of the two GET calls, alongside getMeetingUsers. status is sent as a query value, and
     * the reply carries a MeetingAttendItem.
     */
    @GET("lnoa/api/video/meeting/join/{meetingId}")
    Observable<Result<MeetingAttendItem>> joinMeeting(
            @Path("meetingId") String meetingId,
            @Query("status") int status);

}
