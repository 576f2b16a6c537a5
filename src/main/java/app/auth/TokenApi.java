/*
 * Declares a Retrofit POST to authorization/refresh that sends the refresh token and the user id
 * as query parameters.
 */
package app.auth;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.TokenResult;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TokenApi {
    @POST("authorization/refresh")
    Call<Result<TokenResult>> refreshToken(
            @Query("refreshToken") String refreshToken,
            @Query("userId") String userId
    );
}
