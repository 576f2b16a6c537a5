package app.api;

import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.entity.ChannelCount;
import com.selveno.bdarticles.entity.ChannelOrderParam;
import com.selveno.bdarticles.entity.ChannelPageParam;
import com.selveno.bdarticles.entity.SavaParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * description：接口清单
 */

public interface ChannelApi {
    /******************************全部频道********************************/
    //获取全部频道列表
    @POST("cms/app/channel/channelPage")
    Observable<Result<PageItem<Channel>>> listChannelPage(@Body ChannelPageParam param);
    //根据id获取频道列表
    @GET("cms/app/channel/getByIds")
    Observable<Result<List<Channel>>> getChannelsByIds(@Query("ids") String ids);


    //获取频道列表，根据频道的更新时间，栏目数量获取
    @POST("cms/app/channel/channelByTime")
    Observable<Result<List<Channel>>> listChannelsByTime(@Body ChannelOrderParam param);

    /******************************订阅频道********************************/
    //订阅和取消订阅频道
    @GET("cms-kafka/app/channel/subscribe")
    Observable<Result> subscribeChannel(@Query("id") int id, @Query("cancel") boolean cancel);

    //获取频道的实时更新文章数量
    @GET("cmsstat/api/article/stat/statByChannel")
    Observable<Result<ChannelCount>> getChannelStat(@Query("channelId") int channelId);

    /*******************************订阅记者********************************/
    //订阅记者接口
    @POST("cms/api/userFollowReporter/save")
    Observable<Result> saveFollowReporter(@Body SavaParam params);
    //取消关注的记者
    @GET("cms/api/userFollowReporter/delete")
    Observable<Result> deleteFollowReporter(@Query("reporterId") String reporterId);
}
