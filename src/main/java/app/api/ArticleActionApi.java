package app.api;

import com.selveno.bdarticles.entity.ArtReadTime;
import com.selveno.bdarticles.entity.CommentUserParam;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * description：接口清单
 */

public interface ArticleActionApi {

    //文章标记已读
    @GET("cms-kafka/app/acitve/read")
    Observable<Result<Object>> markRead(@Query("id") String id, @Query("divcol") String divcol);

    /****************************文章评论****************************/
    //收藏
    @GET("cms-kafka/app/acitve/collect")
    Observable<Result<Object>> collect(@Query("id") String id, @Query("divcol") String divcol);

    //去评论
    @POST("cms-kafka/app/acitve/comment")
    Observable<Result> postComment(@Body CommentUserParam param);

    //点赞取消点赞
    @GET("cms-kafka/app/acitve/approve")
    Observable<Result<Object>> approve(@Query("id") String id, @Query("divcol") String divcol, @Query("cancel") Integer cancel);

    //取消收藏
    @GET("cms-kafka/app/acitve/collectCancel")
    Observable<Result<Object>> cancelCollect(@Query("id") String id, @Query("divcol") String divcol);

    //新闻在线阅读时长记录
    @POST("data-statistics/api/article/data/insert")
    Observable<Result<ArtReadTime>> insertReadTime(@Body ArtReadTime params);
}
