package app.api;

import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdarticles.entity.ReporterList;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * description：接口清单
 */

public interface UserHistoryApi {
    //获取阅读记录
    @GET("cms/app/history/readed")
    Observable<Result<PageItem<Article>>> listReadHistory(@Query("page") int page, @Query("size") int size);
    //获取收藏记录
    @GET("cms/app/history/collects")
    Observable<Result<PageItem<Article>>> listCollectHistory(@Query("page") int page,  @Query("size") int size);
    //获取订阅记录
    @GET("cms/app/history/subscribes")
    Observable<Result<PageItem<Channel>>> listSubscribedChannels(@Query("page") int page, @Query("size") int size);
    //获取我的评论明细
    @GET("cms/app/art/myComments")
    Observable<Result<PageItem<Comment>>> listMyComments(@Query("pageNum") int page, @Query("pageSize") int size);
    //获取关注的记者列表
    @GET("cms/api/userFollowReporter/reporterList")
    Observable<Result<List<ReporterList>>> listReporters(@Query("page") int page, @Query("size") int size);
}
