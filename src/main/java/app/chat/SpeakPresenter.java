/*
 * Asks the TTS service to speak a text through TtsApi.speakYs and passes the returned string to a
 * SpeakCallback as the url. Retrofit comes from the shared RetrofitProvider for the cloud API base
 * URL, whose client attaches the bearer token. Failures are reported through error, inherited from
 * ErrorCallback, and onFinish calls finish.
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

public class SpeakPresenter {
    private final SpeakCallback callback;
    private final Context context;

    public SpeakPresenter(Context context, SpeakCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void speak(String msg, String requestId, String channel) {
        SpeakParam param = new SpeakParam();
        param.setText(msg);
        Retrofit retrofit = RetrofitProvider.getInstance(context, "https://server.example/cloud/apis/").getRetrofit();
        Observable<? extends CommonResult> single = retrofit.create(TtsApi.class).speakYs(param);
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

            public void handleResult(CommonResult o) {
                // requestId and channel are never sent to the server. They are only echoed back
                // from the closure, which lets the caller match the audio to its request.
                if (o.getCode() == 200) {
                    if (callback != null)
                        callback.onSpeech((String) o.getData(), requestId, channel);
                } else {
                    if (callback != null)
                        callback.error(o.getCode(), o.getMessage());
                }
            }
        });
    }

    public interface SpeakCallback extends ErrorCallback {

        void onSpeech(String url, String requestId, String channel);
    }
}
