/*
 * Retrofit calls for the approval flow: approve posts a CheckParam and yields an untyped Result,
 * while getPreSign fetches SignData wrapped in Result.
 */
package app.sign;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdpdf.entity.CheckParam;
import com.selveno.bdpdf.entity.SignData;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApproveApi {
    @POST("lnoa/app/process/approve")
    Observable<Result> approve(@Body CheckParam checkParam);

    @GET("lnoa/app/original/getSign")
    Observable<Result<SignData>> getPreSign();
}
