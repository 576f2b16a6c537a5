/*
 * Declares the Retrofit endpoints for social data: following a theme, recommended users, and paged
 * fan and follow lists. Each returns an RxJava Observable of the server Result. The recommend call
 * takes a JSON body, while the fan and follow lists send their arguments as query parameters on a
 * POST.
 */
package app.login;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.CommendUser;
import com.selveno.bdprofile.entity.CommendUserNewParam;
import com.selveno.bdprofile.entity.FollowParam;
import com.selveno.bdprofile.entity.UserSimple;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SocialApi {
    @POST("circle/api/theme/follow")
    Observable<Result> followTheme(@Body FollowParam param);

    @POST("circle/apis/ressbook/recommend")
    Observable<Result<PageItem<CommendUser>>> recommendUsers(@Body CommendUserNewParam param);

    /**
     * Results are wrapped in a PageItem, from which the presenters read getRecords and getTotal.
     */
    @POST("background/api/user/fansUser")
    Observable<Result<PageItem<UserSimple>>> fansUsers(@Query("userId") String userId,
                                                @Query("pageNum") int pageNum,
                                                @Query("pageSize") int pageSize);

    /**
     * This takes the same arguments as fansUsers plus userName as a fourth query parameter.
     */
    @POST("background/api/user/followUser")
    Observable<Result<PageItem<UserSimple>>> followUsers(@Query("userId") String userId,
                                                  @Query("pageNum") int pageNum,
                                                  @Query("pageSize") int pageSize,
                                                  @Query("userName") String userName);
}
