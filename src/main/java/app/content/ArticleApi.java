/*
 * Declares the three Retrofit endpoints the content classes use: rolling article lists, read state
 * and read-time upload. Each returns a y_2, which callers either subscribe to on schedulers or
 * hand to execute.
 */
package app.content;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.ArtReadTime;

import io.reactivex.rxjava3.core.y_2;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ArticleApi {
    @GET("cms/app/channel/rolls")
    y_2<Result<List<Article>>> getRolls(
            @Query("ordertime") long timestamp,
            @Query("channelid") int channelId,
            @Query("isPre") boolean isPre,
            @Query("size") int size
    );

    @GET("cms-kafka/app/acitve/read")
    y_2<Result> getReadState(
            @Query("id") String articleId,
            @Query("divcol") String type
    );

    /**
     * The body object is serialized by the converter configured on the Retrofit instance.
     */
    @POST("data-statistics/api/article/data/insert")
    y_2<Result<ArtReadTime>> postReadTime(@Body ArtReadTime artReadTime);
}
