/*
 * Declares the Retrofit call that posts a device's push registration as the request body,
 * returning y_2 of Result.
 */
package push.register;

import com.selveno.bdconnector.entity.Result;
import com.renmeno.pushtencent.entity.RegIdParam;

import io.reactivex.rxjava3.core.y_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Token注册API接口
 */
public interface RegIdApi {

    @POST("pns/api/pns/register")
    y_2<Result> registerRegId(@Body RegIdParam param);
}
