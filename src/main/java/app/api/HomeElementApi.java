package app.api;

import com.selveno.bdarticles.entity.NewsDate;
import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * description：接口清单
 */

public interface HomeElementApi {

    //获取导航栏焦点图列表
    @GET("facade/app/elements/banners")
    Observable<Result<List<Banner>>> listBanners(@Query("ids") String ids, @Query("region") String region);
    //获取首页元素分页
    @GET("facade/app/elements/pageWithArt")
    Observable<Result<List<Element>>> listPageElements(@Query("pageId") Integer pageId, @Query("type") Integer type);
    //获取首页新闻按照日期查询的结果
    @GET("cms/app/channel/articlesCountLast7Days")
    Observable<Result<List<NewsDate>>> listArticleCountLast7Days(@Query("channelId") Integer channelId, @Query("date") String date);
}
