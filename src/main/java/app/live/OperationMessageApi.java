/*
 * Retrofit declarations for operation messages: one fetches an activity's messages in a given
 * order, and the other posts a chat message whose reply body is left untyped.
 */
package app.live;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdlive.entity.OperationMessage;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OperationMessageApi {
    @GET("live/api/msg/all")
    Observable<Result<OperationMessage>> getOperationMessages(@Query("id") String activityId, @Query("asc") String asc);

    @POST("mywebsocket/api/msg/sendMsg")
    Observable<Result> sendMessage(@Body LiveMessageParam messageParam);
}
