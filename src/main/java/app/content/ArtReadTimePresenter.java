/*
 * Sends an article read-time record to the statistics endpoint through the inherited execute, and
 * relays the outcome to a JsonCallback. The overridden hooks onResult and onFinish forward
 * success, error or finish, and each is skipped when no callback was given.
 */
package app.content;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdarticles.entity.ArtReadTime;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callbacks.JsonCallback;
import network.ApiClient;
import base.BasePresenter;

public class ArtReadTimePresenter extends BasePresenter {
    public final JsonCallback callback;

    public ArtReadTimePresenter(Context context, LifecycleOwner lifecycleOwner, JsonCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.finish();
        }
    }

    @Override
    public void onResult(Result data) throws UnsupportedEncodingException, JSONException {
        // Only code 200 counts as success, and a null payload reaches onObject as null.
        if (data.getCode() == 200) {
            if (callback != null) {
                callback.onObject((ArtReadTime) data.getData());
            }
        } else {
            if (callback != null) {
                callback.error(data.getCode(), data.getMsg());
            }
        }
    }

    public void postReadTime(ArtReadTime artReadTime) {
        // Unlike the other presenters here, this one takes its Retrofit instance from
        // getRetrofit() rather than createRetrofit(false, false).
        subscribe(ApiClient.getInstance(context).getRetrofit().create(ArticleApi.class).postReadTime(artReadTime));
    }
}
