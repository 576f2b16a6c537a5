/*
 * Turns text into speech with a chosen voice. speakWithSpeaker puts the text and speaker into a
 * SpeakParam and posts it through TtsApi.speakChat. The returned string goes to a
 * VoiceSpeakCallback as the url, along with the caller's request id and channel. Retrofit comes
 * from the RetrofitProvider for the cloud API base URL, so AuthInterceptor adds the bearer token.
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

public class VoiceSpeakPresenter {
    private final VoiceSpeakCallback callback;
    private final Context context;

    public VoiceSpeakPresenter(Context context, VoiceSpeakCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void speakWithSpeaker(String msg, String requestId, final String speaker, String channel) {
        SpeakParam param = new SpeakParam();
        param.setText(msg);
        param.setSpeaker(speaker);
        Retrofit retrofit = RetrofitProvider.getInstance(context, "https://server.example/cloud/apis/").getRetrofit();
        Observable<? extends CommonResult> single = retrofit.create(TtsApi.class).speakChat(param);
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
                // On failure the message comes from CommonResult.getMessage, not getMsg as in the
                // Result-based presenters.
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

    public interface VoiceSpeakCallback extends ErrorCallback {

        void onSpeech(String url, String requestId, String channel);
    }
}
