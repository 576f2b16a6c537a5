package app.circle3;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The element page of the circle module: a page of elements (modules), and the banners a banner
 * element names by id. Both are element-facade calls, like the home page's (app.api.HomeElementApi).
 */
public interface ElementApi {

    @GET("facade/app/elements/page")
    Observable<Result<List<Element>>> getElements(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("facade/app/elements/banners")
    Observable<Result<List<Banner>>> getBanners(@Query("ids") String ids);
}
