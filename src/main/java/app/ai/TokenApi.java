/*
 * Retrofit interface with one POST call that requests a Token, sending an Authorization header
 * plus grant_type and scope as query parameters.
 */
package app.ai;

import com.selveno.bdrobot.entity.Token;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TokenApi {
    /**
     * Returns a Call rather than an Observable, so the caller picks execute or enqueue.
     */
    @POST("oauth/oauth2/token")
    Call<Token> requestToken(@Header("Authorization") String authorization,
                             @Query("grant_type") String grantType,
                             @Query("scope") String scope);
}
