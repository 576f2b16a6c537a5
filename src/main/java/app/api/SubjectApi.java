package app.api;

import com.selveno.bdarticles.entity.Subject;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * description：专题详细网络接口清单
 */

public interface SubjectApi {


    //获取专题详情
    @GET("cms/app/subject/page")
    Observable<Result<Subject>> getSubject(@Query("id") int id);
}
