/*
 * Retrofit declarations for live-streaming endpoints: programs, channel domains and their tokens,
 * activity lists and details, likes, playable stream addresses, shop products and match info. Each
 * method returns an RxJava Observable wrapped in the shared Result type. Retrofit leaves any query
 * argument that is null out of the URL.
 */
package app.live;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.entity.PlayableUrl;
import com.selveno.bdlive.entity.ProductListItem;
import com.selveno.bdlive.entity.Program;
import com.selveno.bdlive.entity.ScheduleItem;
import com.selveno.bdlive.entity.ScheduleParam;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 直播相关接口
 */
public interface LiveApi {

    /**
     * The channel argument is sent as the domainId query parameter.
     */
    @GET("live/api/program/getNewProgram")
    Observable<Result<List<Program>>> getNewPrograms(@Query("times") String times, @Query("domainId") String channel);


    /**
     * Although this is a POST, all three values travel as URL query parameters rather than in a
     * body.
     */
    @POST("live/api/domain/getOauth")
    Observable<Result<String>> getOauthToken(@Query("domainId") String domainId, @Query("version") int version, @Query("sign") String sign);

    @GET("live/api/domain/getGroupDomain")
    Observable<Result<List<Domain>>> getGroupDomains(@Query("groupId") String groupId, @Query("shows") int shows);

    /**
     * 获取日程列表
     *
     * @param historic 直播类型
     */
    @GET("live/api/activity/live-schedules")
    Observable<Result<List<HDLive>>> getLiveSchedules(@Query("liveType") Integer historic);

    /**
     * 获取高清直播页
     */
    @GET("live/api/activity/hlist")
    Observable<Result<PageItem<HDLive>>> getActivityPage(@Query("page") int page, @Query("size") int size, @Query("liveType") Integer historic, @Query("status") Integer isLive);

    /**
     * The reply carries a single HDLive, which HDLivePresenter unwraps.
     */
    @GET("live/api/activity/getActivity")
    Observable<Result<HDLive>> getActivity(@Query("id") String id);

    @GET("live/api/domain/getDomainInfo")
    Observable<Result<Domain>> getDomainInfo(@Query("domainId") String domainId);

    /**
     * This GET changes state on the server, and its Void result type means callers check only the
     * reply code.
     */
    @GET("live/api/activity/like")
    Observable<Result<Void>> likeActivity(@Query("id") String id);

    @GET("live/api/program/getPlayableUrl")
    Observable<Result<PlayableUrl>> getPlayableUrl(@Query("domainId") String domainId);

    /**
     * 根据直播活动ID获取商品列表
     *
     * @param activityId 直播活动ID
     * @param pageNum    页码
     * @param pageSize   每页条数
     */
    @GET("shopclient/api/shopProduct/listByActivityId")
    Observable<Result<PageItem<ProductListItem>>> getShopProducts(
            @Query("activityId") String activityId,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize);

    /**
     * Unlike the other calls, this one serializes the ScheduleParam as the request body.
     */
    @POST("operatingtools/api/matchInfo/getListByIds")
    Observable<Result<List<ScheduleItem>>> getMatchInfoList(@Body ScheduleParam param);
}
