package whitelist;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.data.WhiteListStore;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import callbacks.VoidCallback;
import io.reactivex.rxjava3.core.Observable;

/**
 * Fetches the app list: the only domains web screens may open. It is stored in WhiteListStore
 * under "white"/"applist", and "hasApplist" records whether the server has one (a non-empty
 * list); without one every domain may be opened.
 */
public class ApplistChecker extends WhiteListLoader {

    public ApplistChecker(Context context, LifecycleOwner owner, VoidCallback callback) {
        super(context, owner, callback, "applist");
    }

    @Override
    Observable<Result<List<String>>> request(WhiteListApi api) {
        return api.getAppList();
    }

    @Override
    void onLoaded(List<String> list) {
        WhiteListStore.putBoolean(context, "white", "hasApplist", !list.isEmpty());
    }
}
