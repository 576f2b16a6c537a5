/*
 * Declares the Retrofit endpoints for the points feature: signing in, mission lists and
 * completion, exchange rules and redemption, point totals, the paged log and ads. Each method
 * returns an RxJava Observable of a Result wrapper, so callers pick the schedulers and unwrap the
 * code and data themselves. The paths are relative, so the base URL comes from the Retrofit
 * instance that ApiClient builds.
 */
package integral.reward;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.AdData;
import com.selveno.bdintegral.entity.ExchangeParam;
import com.selveno.bdintegral.entity.ExchangeRule;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdintegral.entity.IntegralCount;
import com.selveno.bdintegral.entity.IntegralLog;
import com.selveno.bdintegral.entity.SignMission;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IntegralApi {
    @GET("operatingtools/app/inmissions/sign")
    Observable<Result> sign();

    @GET("operatingtools/app/inmissions/missions")
    Observable<Result<List<IntegralConfig>>> getMissions();

    @GET("operatingtools/app/inmissions/signlist")
    Observable<Result<SignMission>> getSignList();

    @GET("operatingtools/api/operations/rule/lists")
    Observable<Result<List<ExchangeRule>>> getExchangeRules();

    @POST("operatingtools/app/conversion/use")
    Observable<Result> exchange(@Body ExchangeParam param);

    /**
     * awardId is a nullable Integer; Retrofit leaves out a query parameter whose value is null,
     * which is how completeMission and completeMissionWithType send no award.
     */
    @GET("operatingtools/app/inmissions/complete")
    Observable<Result<Integer>> completeMission(@Query("id") int id, @Query("aid") String aid, @Query("divcol") String divcol, @Query("type") int type, @Query("awardId") Integer awardId);

    @GET("operatingtools/app/ins/counts")
    Observable<Result<IntegralCount>> getIntegralCounts();

    @GET("operatingtools/app/ins/log")
    Observable<Result<PageItem<IntegralLog>>> getLogs(@Query("page") int page, @Query("size") int size);

    @GET("operatingtools/app/inset/ads")
    Observable<Result<AdData>> getAds(@Query("type") int type);
}
