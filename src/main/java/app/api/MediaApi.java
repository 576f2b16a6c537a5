package app.api;

import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.entity.MediaTypeGroup;
import com.selveno.bdarticles.entity.RegionByIdParam;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * description：媒体相关API
 */

public interface MediaApi {
    /*******************************媒体－媒体分类－所有媒体列表********************************/
    ///媒体分类－所有媒体－获取媒体分类分组列表
    @GET("background/api/media/type/allGroup")
    Observable<Result<List<MediaTypeGroup>>> listMediaTypeGroups(@Query("typeId") String typeId, @Query("status") int status,
                                                        @Query("shows") int shows);
    //媒体分类－媒体分类－根据所选择的分类获取所有的媒体列表
    @GET("background/api/media/all")
    Observable<Result<List<Media>>> listMediaByGroups(@Query("groupIds") String groupIds,
                                               @Query("status") int status, @Query("shows") int shows);

    /*******************************媒体－我订阅的媒体列表******************************/
    //我订阅的媒体列表
    @GET("background/api/media/getMySubscribe")
    Observable<Result<PageItem<Media>>> listMySubscribedMedia(@Query("name") String name,
                                                       @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**********************************媒体－我订阅的媒体的文章列表*************************************/
    //我订阅的媒体的新闻列表
    @GET("cms/app/media/artlist")
    Observable<Result<PageItem<Article>>> listMediaArticles(@Query("mediaId") String stickids, @Query("type") int type,
                                                     @Query("page") int page, @Query("size") int size, @Query("isArea") boolean isArea);
    //订阅媒体
    @POST("background/api/media/subscribe")
    Observable<Result> subscribeMedia(@Query("mediaId") String id);

    /**********************************媒体－媒体分类－全部新闻信息流列表*************************************/
    //媒体分类列表－信息流列表
    @GET("cms/app/media/mediaAllList")
    Observable<Result<List<Object>>> listMediaAll(@Query("ordertime") long ordertime, @Query("size") Integer size, @Query("pageid") int pageid,
                                           @Query("isfirst") boolean isfirst, @Query("isRefresh") boolean isRefresh);


    /***********************************地区相关的媒体列表******************************************/
    //获取所有城市或者是当前地位的城市
    @GET("background/api/region/getCity")
    Observable<Result<List<MediaTypeGroup>>> getCities();
    //根据区域获取区域下面所有的媒体
    @GET("background/api/region/getAllMedia")
    Observable<Result<List<Media>>> listRegionMedia(@Query("cityId") String cityId);
    //根据媒体的id列表，获取媒体的详情
    @POST("background/api/media/allByIds")
    Observable<Result<List<Media>>> listMediaByIds(@Body List<String> names);

    //获取媒体的上次爬取时间
    @POST("script-server/api/script/getAllRegionMedia")
    Observable<Result<List<Media>>> listRegionAllMedia(@Body RegionByIdParam param);
}
