/*
 * Declares the Retrofit endpoints for reports. A GET returns the report categories, with its
 * filter values fixed in the query string. A POST sends a SendReportParam as the request body.
 * Both return Observables that emit a Result wrapper.
 */
package app.report;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ReportApi {
    @GET("oauth/api/dictionaries/detail/all?dicCode=inform_category&status=0&delStatus=0")
    Observable<Result<List<ReportType>>> getTypes();

    @POST("inform/api/record/save")
    Observable<Result> submitReport(@Body SendReportParam param);
}
