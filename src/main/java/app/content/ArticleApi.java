/*
 * Declares the three Retrofit endpoints the content classes use: rolling article lists, read state
 * and read-time upload. Each returns an Observable, which callers either subscribe to on schedulers or
 * hand to execute.
 */
package app.content;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdarticles.entity.ArtReadTime;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ArticleApi {
    @GET("cms/app/channel/rolls")
    Observable<Result<List<Article>>> getRolls(
            @Query("ordertime") long timestamp,
            @Query("channelid") int channelId,
            @Query("isPre") boolean isPre,
            @Query("size") int size
    );

    @GET("cms-kafka/app/acitve/read")
    Observable<Result> getReadState(
            @Query("id") String articleId,
            @Query("divcol") String type
    );

    /**
     * The body object is serialized by the converter configured on the Retrofit instance.
     */
    @POST("data-statistics/api/article/data/insert")
    Observable<Result<ArtReadTime>> postReadTime(@Body ArtReadTime artReadTime);
}
