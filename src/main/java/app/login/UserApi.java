/*
 * Retrofit declarations for user profile, phone, password, theme-count, login-check and
 * user-deletion endpoints, all relative to the base URL of the Retrofit instance that creates
 * them. Each call returns Observable wrapping a Result whose data type differs per endpoint. Values
 * marked @Query go into the URL query string even on PUT and POST, while updateProfile sends its
 * User as the serialised request body.
 */
package app.login;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.CommendUserItem;
import com.selveno.bdprofile.entity.CountItem;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface UserApi {

    @GET("background/api/user/getUserByThemeNum")
    Observable<Result<List<CommendUserItem>>> getRecommendedUsers();

    @PUT("background/api/user/updateMy")
    Observable<Result<User>> updateProfile(@Body User user);

    @PUT("background/api/user/updatePhone")
    Observable<Result<User>> updatePhone(@Query("phone") String phone,
                                               @Query("code") String code,
                                               @Query("smsToken") String smsToken,
                                               @Query("lotNumber") String lotNumber);

    @PUT("background/api/user/updatePassword")
    Observable<Result<User>> updatePassword(@Query("newPassword") String newPassword,
                                                  @Query("code") String code,
                                                  @Query("smsToken") String smsToken,
                                                  @Query("lotNumber") String lotNumber);

    @GET("background/api/feign/one")
    Observable<Result<User>> getUserById(@Query("userId") String userId);

    /**
     * A null value drops its key.
     */
    @GET("circle/api/theme/getNewNum")
    Observable<Result<CountItem>> getNewNum(@Query("userId") String userId,
                                       @Query("anchorId") String anchorId);

    /**
     * Takes no arguments and returns a Boolean in the Result.
     */
    @GET("lnoa/api/user/info/thisInfo")
    Observable<Result<Boolean>> checkLoginInfo();

    @POST("lnbdylog/api/log/deleteUser")
    Observable<Result<Void>> deleteUser();

}
