package app.live;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.LiveMessageOut;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdlive.entity.PacketTaskParam;
import com.selveno.bdlive.entity.RedPackInfo;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit declarations for live chat messages and red packet tasks. The domain message calls back
 * DomainMessageSender and MessagePresenter. The participation and completion calls take the same
 * PacketTaskParam body and reply with no payload.
 */
public interface LiveChatApi {
    /**
     * 领域聊天室发送消息
     */
    @POST("mywebsocket/api/msg/v1/sendDomainMsg")
    Observable<Result> sendDomainMessage(@Body LiveMessageParam messageParam);

    /**
     * The page_id argument is sent under the query name allowMsg, and msgType is a separate filter
     * that MessagePresenter always sets to 2.
     */
    @GET("live/api/msg/v1/allDomainMsg")
    Observable<Result<LiveMessageOut>> getAllDomainMessages(@Query("id") String activityId, @Query("allowMsg") int page_id, @Query("asc") String asc, @Query("msgType") int msgType);

    /**
     * 参与
     */
    @POST("luckbag/api/live/red-packet/participation/participate")
    Observable<Result<Void>> participateRedPacket(@Body PacketTaskParam param);

    /**
     * 完成
     */
    @POST("luckbag/api/live/red-packet/participation/complete")
    Observable<Result<Void>> completeRedPacket(@Body PacketTaskParam param);

    /**
     * Returns a RedPackInfo for the room named by liveRoomId, as a plain GET with no body.
     */
    @GET("luckbag/api/live/red-packet/activity/sync")
    Observable<Result<RedPackInfo>> syncRedPacket(@Query("liveRoomId") String liveRoomId);

}
