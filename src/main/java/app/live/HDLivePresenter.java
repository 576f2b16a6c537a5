/*
 * Loads one live activity by id and hands it to a JsonCallback. loadActivity creates the LiveApi
 * service and passes the request to the inherited subscribe. onResult forwards the HDLive on
 * success, or the server code and message otherwise, and onFinish relays completion to the
 * listener.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import base.BasePresenter;
import callbacks.JsonCallback;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.HDLive;
import io.reactivex.rxjava3.core.Observable;
import java.io.UnsupportedEncodingException;
import network.ApiClient;
import org.json.JSONException;

public class HDLivePresenter extends BasePresenter {

    public final JsonCallback listener;

    public HDLivePresenter(Context context, LifecycleOwner owner, JsonCallback listener) {
        super(context, owner);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.finish();
        }
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        // Success needs both code 200 and non-null data, so a 200 reply with an empty body is
        // reported through error with code 200.
        if (result.getCode().intValue() == 200 && result.getData() != null) {
            if (listener != null) {
                listener.onObject((HDLive) result.getData());
            }
        } else {
            if (listener != null) {
                listener.error(result.getCode(), result.getMsg());
            }
        }
    }

    public void loadActivity(String id) {
        Observable<Result<HDLive>> httpResult = ApiClient.getInstance(context).getRetrofit().create(LiveApi.class).getActivity(id);
        subscribe(httpResult);
    }
}
