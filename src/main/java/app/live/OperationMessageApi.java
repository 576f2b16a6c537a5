package app.live;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdlive.entity.OperationMessage;

import io.reactivex.rxjava3.core.y_2;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OperationMessageApi {
    @GET("live/api/msg/all")
    y_2<Result<OperationMessage>> getOperationMessages(@Query("id") String activityId, @Query("asc") String asc);

    /**
     * Posts to the general sendMsg path, not sendDomainMsg. RoomMessageSender uses this one.
     */
    @POST("mywebsocket/api/msg/sendMsg")
    y_2<Result> sendMessage(@Body LiveMessageParam messageParam);
}
