package app.api;

import com.selveno.bdarticles.entity.Tab;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * description：首页tab,样式和主中稿件序列
 */

public interface TabApi {

    //获取首页tab,样式和文章序列
    @GET("facade/app/tab/single")
    Observable<Result<Tab>> getTab(@Query("id") Integer id);
}
