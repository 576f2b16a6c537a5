/*
 * Fetches the page with the given id from ElementApi and passes the raw data to a JsonCallback on
 * code 200. Any other code sends the code and message to error, and finish follows at the end.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callbacks.JsonCallback;
import network.ApiClient;
import base.BasePresenter;

public class Tv3PagePresenter extends BasePresenter {
    public final JsonCallback callback;

    public Tv3PagePresenter(Context context, LifecycleOwner owner, JsonCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        if (this.callback != null) {
            this.callback.finish();
        }
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        // Only the code is checked, so a 200 with null data still reaches onObject.
        if (result.getCode().intValue() == 200) {
            if (this.callback != null) {
                this.callback.onObject(result.getData());
            }
        } else if (this.callback != null) {
            this.callback.error(result.getCode(), result.getMsg());
        }
    }

    public void loadTv3Page(int pageId) {
        // A new ElementApi is created from the shared client's Retrofit on every call.
        ElementApi api = ApiClient.getInstance(this.context).getRetrofit().create(ElementApi.class);
        subscribe(api.getTv3Page(pageId));
    }
}
