/*
 * Requests domain information through LiveApi and relays the outcome to a JsonCallback. It sends
 * the raw data on code 200, the code and message on any other code, and finish when the request
 * ends.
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

public class DomainPresenter extends BasePresenter {
    public final JsonCallback callback;

    public DomainPresenter(Context context, LifecycleOwner owner, JsonCallback callback) {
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
        // Only the code is checked, so a 200 with null data still reaches onObject as null.
        if (result.getCode().intValue() == 200) {
            if (this.callback != null) {
                this.callback.onObject(result.getData());
            }
        } else if (this.callback != null) {
            this.callback.error(result.getCode(), result.getMsg());
        }
    }

    public void loadDomain(String domain) {
        // The domain string is passed to getDomainInfo unchanged.
        subscribe(ApiClient.getInstance(this.context).getRetrofit().create(LiveApi.class).getDomainInfo(domain));
    }
}
