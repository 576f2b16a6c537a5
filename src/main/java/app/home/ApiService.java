/*
 * Declares the Retrofit endpoints used by the home classes; paths are relative to the base URL of
 * the ApiClient that creates the service, and each call yields an Observable carrying a Result with the
 * typed payload.
 */
package app.home;

import com.selveno.bdconnector.entity.Result;
import com.galretix.yun.entity.BottomTab;
import com.galretix.yun.entity.TopRightCorner;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 接口定义
 */
public interface ApiService {

    @GET("script-server/api/script/getAppHomeTopRightCorner")
    Observable<Result<TopRightCorner>> getTopRightCorner();

    /**
     * The seed argument is sent as the passphrase query parameter.
     */
    @GET("operatingtools/api/anti/fraud/getConfig")
    Observable<Result<String>> getAntiFraudConfig(@Query("passphrase") int seed);

    @GET("lnoa/api/announce/note/role")
    Observable<Result<Boolean>> getNoteRole();

    @GET("script-server/api/bottom/tabs")
    Observable<Result<List<BottomTab>>> getBottomTabs();

    /**
     * 自增计数器
     *
     * @param counterType 计数器类型
     * @param deviceId    设备id
     */
    @GET("operatingtools/api/counter/incrementCounter")
    Observable<Result<Void>> incrementCounter(@Query("type") int counterType, @Query("deviceId") String deviceId);
}
