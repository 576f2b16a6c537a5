/*
 * Declares Retrofit endpoints for search suggestions, ranking abstracts, hot search words and
 * face-swap tasks, each returning an Observable of a Result envelope. The face-swap deletion is
 * declared with @HTTP and hasBody = true because Retrofit's @DELETE cannot carry a @Body. That
 * lets its list of strings travel as the request body, and its Result has no type argument.
 */
package app.content;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.DigitalServices;
import com.selveno.bdelements.entity.Faceswap;
import com.selveno.bdelements.entity.search.HotSearch;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchApi {

    /**
     * SearchSuggestPresenter passes its text here unchanged, and it is sent as the keyword query
     * parameter.
     */
    @GET("globalsearch/api/article/suggest")
    Observable<Result<List<String>>> fetchSearchSuggest(@Query("keyword") String keyword);

    /**
     * size is a primitive int, so it is always sent as a query parameter.
     */
    @GET("bdyyq/yqdata/api/ranking/shengAbstracts")
    Observable<Result<List<DigitalServices>>> fetchRankingAbstracts(@Query("size") int size);

    /**
     * 搜索热词
     *
     * @return List<HotSearch>
     */
    @GET("articletage/api/hot/words/all")
    Observable<Result<List<HotSearch>>> fetchHotSearchWords();

    /**
     * 获取换脸
     *
     * @return PageItem<Faceswap>
     */
    @POST("operatingtools/api/faceSwapSource/noLogin/listOrPage")
    Observable<Result<PageItem<Faceswap>>> fetchFaceSwapTasksNoLogin(@Body Faceswap body);

    /**
     * 获取换脸
     *
     * @return PageItem<Faceswap>
     */
    @POST("operatingtools/api/faceSwapSource/getMyTask")
    Observable<Result<PageItem<Faceswap>>> fetchMyFaceSwapTasks(@Body Faceswap body);

    /**
     * 删除换脸
     *
     * @return Result
     */
    @HTTP(method = "DELETE", path = "operatingtools/api/faceSwapSource/deleteFaceSwapTask", hasBody = true)
    Observable<Result> deleteFaceSwapTasks(@Body List<String> body);

    /**
     * 创建换脸
     *
     * @return Result<String>
     */
    @POST("operatingtools/api/faceSwapSource/createFaceSwapTask")
    Observable<Result<String>> createFaceSwapTask(@Body Faceswap body);

}
