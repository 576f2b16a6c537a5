package wechat;

import com.selveno.bdbase.entity.AccessToken;
import com.selveno.bdbase.entity.WXUser;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** WeChat's OAuth API: trades the authorization code for a token, and reads the account. */
public interface WXService {
    @GET("sns/oauth2/access_token")
    Observable<AccessToken> getAccessToken(@Query("appid") String appId, @Query("secret") String secret,
                                           @Query("code") String code, @Query("grant_type") String grantType);

    @GET("sns/userinfo")
    Observable<WXUser> getUserInfo(@Query("access_token") String accessToken, @Query("openid") String openId);
}
