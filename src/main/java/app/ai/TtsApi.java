package app.ai;

import com.selveno.bdrobot.entity.CommonResult;
import com.selveno.bdrobot.entity.SpeakParam;

import io.reactivex.rxjava3.core.y_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * All three calls take the same SpeakParam body and differ only in path, so choosing a method
 * chooses the endpoint.
 */
public interface TtsApi {
    @POST("bdrm-tts/tts")
    y_2<CommonResult<String>> speak(@Body SpeakParam param);

    @POST("chat-tts/tts")
    y_2<CommonResult<String>> speakChat(@Body SpeakParam param);

    @POST("bdrm-tts/tts_ys")
    y_2<CommonResult<String>> speakYs(@Body SpeakParam param);
}
