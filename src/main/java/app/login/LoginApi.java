/*
 * Declares the Retrofit endpoints for login, registration, logout, SMS tokens, captcha
 * configuration and validation, login type and device checks. Each returns an RxJava Observable of
 * the server's Result wrapper. Presenters build this interface from ApiClient's Retrofit and
 * subscribe to the call they need. The paths are relative to that Retrofit's base URL.
 */
package app.login;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.TokenResult;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.CaptchaConfig;
import com.selveno.bdprofile.entity.CheckLogin;
import com.selveno.bdprofile.entity.CheckLoginParam;
import com.selveno.bdprofile.entity.LoginType;
import com.selveno.bdprofile.entity.RegisterParam;
import com.selveno.bdprofile.entity.ValidCaptchaParam;
import com.selveno.bdprofile.entity.WAuthLoginParam;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface LoginApi {

    @POST("background/api/user/app/isLogin")
    Observable<Result<User>> isLogin();

    /**
     * This is a multipart form: each map key becomes a part name and its RequestBody becomes the
     * part content. LoginPresenter.login fills username, password and the other fields this way.
     */
    @Multipart
    @POST("authorization/entrance/login/v2")
    Observable<Result<TokenResult>> loginV2(@PartMap Map<String, RequestBody> map);

    @POST("authorization/register")
    Observable<Result<User>> register(@Body RegisterParam param);

    @POST("authorization/entrance/networkIdentity/login")
    Observable<Result<TokenResult>> loginByNetwork(@Body WAuthLoginParam param);

    @POST("authorization/logout")
    Observable<Result> logout();

    @GET("sms/api/short/getToken")
    Observable<Result<String>> getSmsToken(@Query("phone") String phone, @Query("templateCode") String templateCode, @Query("type") int type);

    /**
     * There are two captcha configurations, this one and the login variant below, and each is
     * paired with its own valid endpoint.
     */
    @GET("sms/api/short/getCaptchaConfig")
    Observable<Result<CaptchaConfig>> getCaptchaConfig();

    @POST("sms/api/short/ali/captcha/valid")
    Observable<Result<String>> validCaptcha(@Body ValidCaptchaParam param);

    @GET("sms/api/short/getCaptchaLoginConfig")
    Observable<Result<CaptchaConfig>> getCaptchaLoginConfig();

    @POST("sms/api/short/ali/captcha/login/valid")
    Observable<Result<String>> validCaptchaLogin(@Body ValidCaptchaParam param);

    @GET("background/api/feign/getVersionIdentifier")
    Observable<Result<LoginType>> getLoginType();

    /**
     * Although this is a POST, all five values go in the query string. The Java parameter named
     * validate is sent under the name lotNumber.
     */
    @POST("authorization/forget")
    Observable<Result> resetPassword(@Query("newPassword") String newPassword, @Query("phone") String phone, @Query("code") String code, @Query("smsToken") String smsToken, @Query("lotNumber") String validate);

    @POST("netty/message/open/getDevice")
    Observable<Result<CheckLogin>> getDevice(@Body CheckLoginParam param);
}
