/*
 * Retrofit interface with one GET call that fetches GuessQuestion records, filtered by type and
 * count query parameters, wrapped in Result and emitted as an RxJava Observable.
 */
package app.ai;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrobot.entity.GuessQuestion;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GuessApi {
    @GET("operatingtools/api/ai/knowledge/base/list")
    Observable<Result<List<GuessQuestion>>> listGuessQuestions(@Query("type") int type,
                                                                   @Query("count") int count);
}
