package whitelist;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

/**
 * The web page lists of the app's server: the domains whose pages may use the JS bridge, and the
 * domains the app may open at all (empty when any may be opened).
 */
public interface WhiteListApi {
    @GET("facade/app/white/list")
    Observable<Result<List<String>>> getWhiteList();

    @GET("facade/app/white/applist")
    Observable<Result<List<String>>> getAppList();
}
