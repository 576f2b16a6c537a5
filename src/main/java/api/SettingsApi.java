package api;

import com.selveno.bdbase.entity.ReadSettingItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

/**
 * The read-display settings of the lists (which counters and times they show). The code names no
 * path for it; this one follows the app's facade/app paths.
 */
public interface SettingsApi {
    @GET("facade/app/setting/read")
    Observable<Result<ReadSettingItem>> read();
}
