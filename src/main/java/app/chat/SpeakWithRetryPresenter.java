/*
 * Like SpeakPresenter, but calls TtsApi.speak and handles a 202 reply itself: it asks TokenManager
 * to refresh the token, then repeats the whole request with the same text, request id and channel.
 * Code 200 sends the returned string to onSpeech, any other code goes to error, and onFinish
 * calls finish.
 */
package app.chat;

import android.content.Context;

import com.selveno.bdrobot.entity.CommonResult;
import com.selveno.bdrobot.entity.SpeakParam;

import app.ai.TtsApi;
import callbacks.ErrorCallback;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import network.ApiObserver;
import retrofit2.Retrofit;

public class SpeakWithRetryPresenter {
    private final RetrySpeakCallback callback;
    private final Context context;

    public SpeakWithRetryPresenter(Context context, RetrySpeakCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void speakWithRetry(String msg, String requestId, String channel) {
        speakWithRetry(msg, requestId, channel, false);
    }

    private void speakWithRetry(String msg, String requestId, String channel, boolean retried) {
        SpeakParam param = new SpeakParam();
        param.setText(msg);
        Retrofit retrofit = RetrofitProvider.getInstance(context, "https://server.example/cloud/apis/").getRetrofit();
        Observable<? extends CommonResult> single = retrofit.create(TtsApi.class).speak(param);
        single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<CommonResult>(context, false) {
            @Override
            public void onFinish() {
                // 完成
                if (callback != null) {
                    callback.finish();
                }
            }

            @Override
            public void onSuccess(CommonResult o) {
                handleResult(o);
            }

            // A first 202 starts a new request with its own observer, so the rejected attempt and the
            // retry each have their own onFinish and finish call.
            public void handleResult(CommonResult o) {
                if (o.getCode() == 200) {
                    if (callback != null)
                        callback.onSpeech((String) o.getData(), requestId, channel);
                } else if (o.getCode() == 202 && !retried) {
                    // 检查token是否过期（202状态码）
                    TokenManager.getInstance().tryRefresh(context);

                    // tryRefresh runs the token fetch synchronously when no refresh is in
                    // progress, so the new token is stored before this retry starts. If a refresh
                    // is already marked, tryRefresh returns at once and the retry uses whatever
                    // token is stored.
                    speakWithRetry(msg, requestId, channel, true);
                } else {
                    if (callback != null)
                        callback.error(o.getCode(), o.getMessage());
                }
            }

        });
    }

    public interface RetrySpeakCallback extends ErrorCallback {

        void onSpeech(String url, String requestId, String channel);
    }
}
