package app.content;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.DigitalServices;
import com.selveno.bdelements.entity.Faceswap;
import com.selveno.bdelements.entity.search.HotSearch;

import io.reactivex.rxjava3.core.y_2;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchApi {

    /**
     * Retrofit URL-encodes keyword and drops the parameter when it is null.
     */
    @GET("globalsearch/api/article/suggest")
    y_2<Result<List<String>>> fetchSearchSuggest(@Query("keyword") String keyword);

    /**
     * size is a primitive int, so it is always sent.
     */
    @GET("bdyyq/yqdata/api/ranking/shengAbstracts")
    y_2<Result<List<DigitalServices>>> fetchRankingAbstracts(@Query("size") int size);

    /**
     * 搜索热词
     *
     * @return List<HotSearch>
     */
    @GET("articletage/api/hot/words/all")
    y_2<Result<List<HotSearch>>> fetchHotSearchWords();

    /**
     * 获取换脸
     *
     * @return PageItem<Faceswap>
     */
    @POST("operatingtools/api/faceSwapSource/noLogin/listOrPage")
    y_2<Result<PageItem<Faceswap>>> fetchFaceSwapTasksNoLogin(@Body Faceswap body);

    /**
     * 获取换脸
     *
     * @return PageItem<Faceswap>
     */
    @POST("operatingtools/api/faceSwapSource/getMyTask")
    y_2<Result<PageItem<Faceswap>>> fetchMyFaceSwapTasks(@Body Faceswap body);

    /**
     * 删除换脸
     *
     * @return Result
     */
    @HTTP(method = "DELETE", path = "operatingtools/api/faceSwapSource/deleteFaceSwapTask", hasBody = true)
    y_2<Result> deleteFaceSwapTasks(@Body List<String> body);

    /**
     * 创建换脸
     *
     * @return Result<String>
     */
    @POST("operatingtools/api/faceSwapSource/createFaceSwapTask")
    y_2<Result<String>> createFaceSwapTask(@Body Faceswap body);

}
