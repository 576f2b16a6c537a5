package whitelist;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import callbacks.VoidCallback;
import io.reactivex.rxjava3.core.Observable;

/**
 * Downloads the white list: the domains whose pages get the "JSMethods" bridge. It is stored in
 * WhiteListStore under "white"/"list".
 */
public class DownloadHelper extends WhiteListLoader {

    public DownloadHelper(Context context, LifecycleOwner owner, VoidCallback callback) {
        super(context, owner, callback, "list");
    }

    @Override
    Observable<Result<List<String>>> request(WhiteListApi api) {
        return api.getWhiteList();
    }
}
