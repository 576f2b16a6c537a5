/*
 * Retrofit interface for speech synthesis: three POST calls send the same SpeakParam body and get
 * a CommonResult<String> reply, differing only in endpoint path.
 */
package app.ai;

import com.selveno.bdrobot.entity.CommonResult;
import com.selveno.bdrobot.entity.SpeakParam;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TtsApi {
    @POST("bdrm-tts/tts")
    Observable<CommonResult<String>> speak(@Body SpeakParam param);

    @POST("chat-tts/tts")
    Observable<CommonResult<String>> speakChat(@Body SpeakParam param);

    @POST("bdrm-tts/tts_ys")
    Observable<CommonResult<String>> speakYs(@Body SpeakParam param);
}
