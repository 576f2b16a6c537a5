/*
 * Sends a like for a live activity and reports the outcome through a JsonCallback. likeActivity
 * builds the LiveApi request and hands it to the inherited subscribe. onResult maps the reply, and
 * onFinish relays completion.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import base.BasePresenter;
import callbacks.JsonCallback;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import java.io.UnsupportedEncodingException;
import network.ApiClient;
import org.json.JSONException;

public class LikePresenter extends BasePresenter {

    public final JsonCallback listener;

    public LikePresenter(Context context, LifecycleOwner owner, JsonCallback listener) {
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
        // Only code 200 is checked because the endpoint is typed to carry no payload, and onObject
        // receives the body cast to Void.
        if (result.getCode().intValue() == 200) {
            if (listener != null) {
                listener.onObject((Void) result.getData());
            }
        } else {
            if (listener != null) {
                listener.error(result.getCode(), result.getMsg());
            }
        }
    }

    public void likeActivity(String id) {
        Observable<Result<Void>> like = ApiClient.getInstance(context).getRetrofit().create(LiveApi.class).likeActivity(id);
        subscribe(like);
    }
}
