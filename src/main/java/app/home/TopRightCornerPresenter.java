/*
 * Loads the top-right corner configuration through BasePresenter.subscribe. onResult passes a
 * TopRightCorner payload to the JsonCallback on a 200 code and the code and message to error
 * otherwise. onFinish forwards to finish.
 */
package app.home;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.galretix.yun.entity.TopRightCorner;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import base.BasePresenter;
import callbacks.JsonCallback;
import network.ApiClient;

/**
 * TopRightCornerPresenter
 */
public class TopRightCornerPresenter extends BasePresenter {

    /**
     * Null is allowed; every use is guarded, so results are then dropped.
     */
    public final JsonCallback view;

    public TopRightCornerPresenter(Context context, LifecycleOwner lifecycle, JsonCallback view) {
        super(context, lifecycle);
        this.view = view;
    }

    public void fetchTopRightCorner() {
        subscribe(ApiClient.getInstance(context).getRetrofit(false, false).create(ApiService.class).getTopRightCorner());
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        if (result.getCode() == 200) {
            if (view != null) {
                // The payload must be a TopRightCorner, matching the type declared for
                // getTopRightCorner in ApiService.
                view.onObject((TopRightCorner) result.getData());
            }
        } else {
            if (view != null) {
                view.error(result.getCode(), result.getMsg());
            }
        }
    }

    @Override
    public void onFinish() {
        if (view != null) {
            view.finish();
        }
    }
}
