/*
 * Declares the article-related HTTP endpoints as a Retrofit interface: article detail and lists by
 * channel, timeline, rolling feed, elements and similarity, along with program schedules, title
 * search, comments, reporter follows and channel info. Each method returns an RxJava Observable of
 * the shared Result wrapper, so no request is sent until a caller subscribes. Paths are resolved
 * against the base URL of the Retrofit instance that builds this interface. Path values such as
 * the channel id and date are substituted into the URL, query values are appended, and @Body
 * objects are serialized by that instance's converter.
 */
package app.api;

import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdarticles.entity.ArticleRead;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.entity.CommListParam;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdarticles.entity.ProgramDateData;
import com.selveno.bdarticles.entity.ProgramDateResult;
import com.selveno.bdarticles.entity.ProgramMonthData;
import com.selveno.bdarticles.entity.ReadUserParam;
import com.selveno.bdarticles.entity.SavaParam;
import com.selveno.bdarticles.entity.SimParam;
import com.selveno.bdarticles.entity.TimeLimeParam;
import com.selveno.bdarticles.entity.TimeLineResult;
import com.selveno.bdarticles.entity.VideoJournaList;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * description：接口清单
 */

public interface ArticleApi {
    //获取文章详情
    @GET("cms/app/art/info")
    Observable<Result<Article>> getArticleInfo(@Query("id") String id, @Query("divcol") String divcol);

    /*****************************获取文章列表******************************/
    //获取更多文章列表
    @GET("cms/app/timeline/arts/{channelId}/{date}")
    Observable<Result<List<Article>>> listChannelTimelineArticles(@Path("channelId") int channelId, @Path("date") String date
            , @Query("page") int page, @Query("size") int size, @Query("name") String stickids);
    //获取栏目列表
    @POST("cms/app/channel/elemarts")
    Observable<Result<List<Article>>> listElemArticles(@Body ElemArtParam param);

    //获取用户阅读列表
    @POST("cms/app/art/userReadList")
    Observable<Result<ArticleRead>> getUserReadList(@Body ReadUserParam param);

    //获取栏目文章列表
    @GET("cms/app/channel/arts")
    Observable<Result<List<Object>>> listChannelArticles(@Query("ordertime") long ordertime, @Query("channelid") int channelid,
                                                  @Query("isfirst") boolean isfirst, @Query("pageid") int pageId);

    /****************************获取滚动文章****************************/
    //获取滚动文章列表
    @GET("cms/app/channel/rolls")
    Observable<Result<List<Article>>> listRollArticles(@Query("ordertime") long ordertime, @Query("channelid") int channelid,
                                                @Query("isPre") boolean isPre,
                                                @Query("size") int size, @Query("tagids") String tagids);

    /*****************************视听栏目****************************/
    //获取视听拦截的第一栏目
    @GET("cms/app/channel/recentArts")
    Observable<Result<List<Article>>> listRecentArticles(@Query("channels") String channels);
    //视听页面获取节目列表
    @GET("facade/app/ppc/getById")
    Observable<Result<ProgramDateData>> getProgramDataById(@Query("id") int id);
    //获取所有频道
    @GET("facade/app/ppc/getByPageId")
    Observable<Result<List<ProgramMonthData>>> getProgramsByPage(@Query("pageId") int pageId, @Query("time") String time);
   //获取当前月份节目列表
    @GET("facade/app/ppc/page")
    Observable<Result<ProgramDateResult>> getProgramDatePage(@Query("pageId") int pageId, @Query("count") int count,
                                                      @Query("date") String time);

    /*****************************搜索文章**************************/
    //根据文章标题搜索文章
    @GET("cms-kafka/search/title")
    Observable<Result<List<Article>>> searchArticlesByTitle(@Query("key") String key, @Query("page") int page,
                                                     @Query("size") int size);

    /*******************************评论********************************/
    //根据id和divcol获取文章的所有的评论
    @POST("cms/app/art/comments")
    Observable<Result<PageItem<Comment>>> listComments(@Body CommListParam param);
    //评论有关的视频和专题新闻列表
    @GET("cms/api/reporterArticleRel/app/articleListByArticleId")
    Observable<Result<List<VideoJournaList>>> listJournalsByArticle(@Query("articleId") String articleId);

    //查看更多无元素新闻
    @POST("cms/app/channel/artlistNoElem")
    Observable<Result<PageItem<Article>>> listArticlesNoElemPage(@Body ArtListParam param);
    /**
     * Takes the same ArtListParam body and returns the same paged Article result as
     * listArticlesNoElemPage; only the endpoint path differs, so a caller can switch between the
     * two without changing how it builds the request or reads the page.
     */
    @POST("cms/app/channel/artlistNoElemRand")
    Observable<Result<PageItem<Article>>> listChannelArticlesRand(@Body ArtListParam param);
    //获取无元素新闻文章列表
    @GET("cms/app/channel/artsNoElem")
    Observable<Result<List<Article>>> listArticlesNoElemByTime(@Query("ordertime") long ordertime, @Query("channelid") int channelid,
                                                  @Query("isfirst") boolean isfirst, @Query("isRefresh") boolean isRefresh);

    /*******************************关注记者********************************/
    //关注记者接口
    @POST("cms/api/userFollowReporter/save")
    Observable<Result> saveFollowReporter(@Body SavaParam params);
    //取消关注的记者
    @GET("cms/api/userFollowReporter/delete")
    Observable<Result> deleteFollowReporter(@Query("reporterId") String reporterId);

    /*******************************频道－栏目－时间轴********************************/
    //获取时间轴信息
    @POST("cms/app/timeline/list")
    Observable<Result<List<TimeLineResult>>> listTimeline(@Body TimeLimeParam params);
    /*******************************频道－栏目********************************/
    //获栏目信息
    @POST("cms/app/channel/info")
    Observable<Result<Channel>> getChannelInfo(@Query("id") int id);
    /*******************************文章详情－相似推荐********************************/
    //相似推荐文章列表
    @POST("cms/app/sim/arts")
    Observable<Result<List<Article>>> listSimilarArticles(@Body SimParam params);
}
