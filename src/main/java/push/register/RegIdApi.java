/*
 * Declares the Retrofit call that posts a device's push registration as the request body,
 * returning Observable of Result.
 */
package push.register;

import com.selveno.bdconnector.entity.Result;
import com.renmeno.pushtencent.entity.RegIdParam;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Token注册API接口
 */
public interface RegIdApi {

    @POST("pns/api/pns/register")
    Observable<Result> registerRegId(@Body RegIdParam param);
}
