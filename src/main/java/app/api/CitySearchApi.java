package app.api;

import com.selveno.bdarticles.entity.CityItem;
import com.selveno.bdarticles.entity.CityParam;
import com.selveno.bdarticles.entity.SearchParam;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * description：搜索当地相关文章
 */

public interface CitySearchApi {
    //获取所有省份城市列表
    @POST("articletage/api/city/list")
    Observable<Result<List<CityItem>>> listCities(@Body CityParam param);
    //获取所有爬虫数据的媒体
    @POST("globalsearch/api/search/getReptiles")
    Observable<Result<List<Article>>> searchReptiles(@Body SearchParam searchParam);
}
