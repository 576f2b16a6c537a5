package app.login;

import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.TokenResult;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Sign-in with a WeChat account on the app's server: by the account's (encrypted) union id, and
 * binding a phone number to it the first time (the server answers "请绑定手机号！" until then).
 */
public interface WxLoginApi {
    @POST("authorization/entrance/wechat/login")
    Observable<Result<TokenResult>> login(@Body WXUser user);

    @POST("authorization/entrance/wechat/bind")
    Observable<Result<TokenResult>> bindPhone(@Query("unionid") String unionId,
                                              @Query("phone") String phone,
                                              @Query("code") String code,
                                              @Query("smsToken") String smsToken);
}
