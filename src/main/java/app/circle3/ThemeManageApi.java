package app.circle3;

import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Management of one's own circle themes.
 */
public interface ThemeManageApi {

    /** Deletes the theme with this id in its column (divcol). */
    @GET("circle/api/theme/delete")
    Observable<Result> deleteTheme(@Query("id") String id, @Query("divcol") String divcol);
}
