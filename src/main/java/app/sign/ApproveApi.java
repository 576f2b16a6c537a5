package app.sign;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdpdf.entity.CheckParam;
import com.selveno.bdpdf.entity.SignData;

import io.reactivex.rxjava3.core.y_2;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Approval posts a CheckParam body. The signature fetch is a GET without parameters.
 */
public interface ApproveApi {
    @POST("lnoa/app/process/approve")
    y_2<Result> approve(@Body CheckParam checkParam);

    @GET("lnoa/app/original/getSign")
    y_2<Result<SignData>> getPreSign();
}
