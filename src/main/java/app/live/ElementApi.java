/*
 * Retrofit declarations for page elements, banners and one tv3 page, each returning an RxJava
 * Observable of the shared Result wrapper.
 */
package app.live;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.Tv3Page;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 元素管理
 */
public interface ElementApi {

    /**
     * 元素列表
     */
    @GET("facade/app/elements/page")
    Observable<Result<List<Element>>> getPageElements(@Query("pageId") Integer pageId, @Query("type") Integer type);

    /**
     * 轮播列表
     */
    @GET("facade/app/elements/banners")
    Observable<Result<List<Banner>>> getBanners(@Query("ids") String ids, @Query("region") String region);

    /**
     * The pageId argument is sent under the query name id, not pageId as in getPageElements.
     */
    @GET("cms/app/page/tv3")
    Observable<Result<Tv3Page>> getTv3Page(@Query("id") Integer pageId);

}
