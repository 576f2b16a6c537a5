package patrol;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdfiles.entity.Files;

import base.BasePresenter;
import callbacks.ErrorCallback;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Asks the file store for the state of an uploaded file (a web page's patrol video, while the
 * server transcodes it); the caller asks again until the status says it is ready. Each query ends
 * with success (code 200 with the file) or error, then finish.
 */
public class PatrolTaskRunner extends BasePresenter {

    public interface PatrolCallback extends ErrorCallback {
        void success(Files file);
    }

    interface FileApi {
        @GET("file/api/one")
        Observable<Result<Files>> getFile(@Query("id") String id, @Query("divcol") String divcol);
    }

    private final PatrolCallback callback;

    public PatrolTaskRunner(Context context, LifecycleOwner owner, PatrolCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void query(String id, String divcol) {
        subscribe(ApiClient.getInstance(context).getRetrofit().create(FileApi.class).getFile(id, divcol));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200 && result.getData() != null) {
            callback.success((Files) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onNetError() {
        callback.error(-1, "网络错误");
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }

    @Override
    public void onOtherError() {
        callback.error(-1, "查询失败");
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
