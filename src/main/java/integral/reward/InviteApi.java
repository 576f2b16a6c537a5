/*
 * Declares the Retrofit endpoints for inviting friends: fetching the user's own code, redeeming a
 * code for a device, paging invite records, and checking whether a device may still be invited.
 * Each returns an RxJava Observable of a Result wrapper.
 */
package integral.reward;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.RecordResult;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface InviteApi {
    @GET("operatingtools/api/invitefriends/code")
    Observable<Result<String>> code();

    @GET("operatingtools/api/invitefriends/invited")
    Observable<Result> getInvited(@Query("code") String code, @Query("deviceCode") String deviceCode);

    @GET("operatingtools/api/invitefriends/apprecords")
    Observable<Result<RecordResult>> getAppRecords(@Query("page") int page, @Query("size") int size);

    @GET("operatingtools/api/invitefriends/canBeInvited")
    Observable<Result<Boolean>> checkCanBeInvited(@Query("deviceCode") String deviceCode);
}
