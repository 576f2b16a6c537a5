/*
 * Submits a face-swap task through SearchApi.createFaceSwapTask and the inherited execute, and
 * passes the server's string result or the error to FaceswapCallback. Both lifecycle hooks are
 * empty, so the callback gets no finish notice.
 */
package app.content;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Faceswap;

import network.ApiClient;
import base.BasePresenter;

public class FaceswapPresenter extends BasePresenter {
    public final FaceswapCallback callback;

    public FaceswapPresenter(Context context, LifecycleOwner lifecycleOwner, FaceswapCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {}

    @Override
    public void onStart() {}

    @Override
    public void onResult(Result data) {
        if(data.getCode() == 200) {
            if (callback != null) {
                // The payload is cast to String, so success expects string data or null.
                callback.onFaceswapResult((String)data.getData());
            }
        } else{
            if (callback != null) {
                callback.error(data.getCode(), data.getMsg());
            }
        }
    }

    public void submitFaceswap(Faceswap faceswap) {
        subscribe(ApiClient.getInstance(context).getRetrofit(false, false).create(SearchApi.class)
                .createFaceSwapTask(faceswap));
    }

    /**
     * Has no finish method, in line with the empty onFinish above.
     */
    public interface FaceswapCallback {
        void onFaceswapResult(String result);

        void error(int errcode, String msg);
    }
}
