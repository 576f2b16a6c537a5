/*
 * Retrofit service with four GET calls, one for each ad kind. Each path is relative to the
 * client's base URL, and each call returns an Observable that emits a Result wrapping that entity.
 */
package advertise;

import com.selveno.bdadvertise.entity.FloatAdvertise;
import com.selveno.bdadvertise.entity.HotFloat;
import com.selveno.bdadvertise.entity.OpenScreen;
import com.selveno.bdadvertise.entity.PopWindow;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;

public interface AdvertiseApi {
    @GET("facade/app/adv/opWithRandom")
    Observable<Result<OpenScreen>> fetchOpenScreen();

    @GET("facade/app/adv/floatWithRandom")
    Observable<Result<FloatAdvertise>> fetchFloat();

    @GET("facade/app/adv/floatWithRandom2")
    Observable<Result<HotFloat>> fetchHotFloat();

    @GET("facade/app/adv/popWithRandom")
    Observable<Result<PopWindow>> fetchPopWindow();
}
