/*
 * Declares two Retrofit endpoints for livelihood tips, each returning an RxJava Observable of a
 * Result envelope: a weekly count with no parameters, and a paged list of open tips.
 */
package app.content;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.LivelihoodArt;
import com.selveno.bdelements.entity.LivelihoodCount;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Instances come from Retrofit's create, the way the presenters in this package obtain them.
 */
public interface LivelihoodApi {

    /**
     * 近一周民生诉求数量
     */
    @GET("complaint/api/bmh/tip/weeklyCount")
    Observable<Result<LivelihoodCount>> fetchWeeklyCount();

    /**
     * @param pageNum  当前页
     * @param pageSize 页大小
     */
    @GET("complaint/api/bmh/tip/listOpen")
    Observable<Result<PageItem<LivelihoodArt>>> fetchOpenTips(@Query("pageNum") int pageNum,
                                                                                @Query("pageSize") int pageSize);

}
