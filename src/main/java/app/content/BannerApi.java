/*
 * Declares the banner endpoint: ids and region go as query parameters, and Retrofit omits region
 * when it is null.
 */
package app.content;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BannerApi {
    @GET("facade/app/elements/banners")
    Observable<Result<List<Banner>>> getBanners(
            @Query("ids") String bannerIds,
            @Query("region") String region
    );
}
