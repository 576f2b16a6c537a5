/*
 * Reports completion of a red packet task and relays the outcome through a JsonCallback.
 * completeTask packs the activity id and participation rule into a PacketTaskParam, posts it
 * through LiveChatApi and hands it to the inherited subscribe. onResult maps the reply code, and
 * onFinish relays completion.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import base.BasePresenter;
import callbacks.JsonCallback;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.PacketTaskParam;
import io.reactivex.rxjava3.core.Observable;
import java.io.UnsupportedEncodingException;
import network.ApiClient;
import org.json.JSONException;

public class RedPacketCompletePresenter extends BasePresenter {

    public final JsonCallback listener;

    public RedPacketCompletePresenter(Context context, LifecycleOwner owner, JsonCallback listener) {
        super(context, owner);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.finish();
        }
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        // Only the code is checked because the endpoint is typed to return no payload, and
        // onObject receives the body cast to Void.
        if (result.getCode().intValue() == 200) {
            if (listener != null) {
                listener.onObject((Void) result.getData());
            }
        } else {
            if (listener != null) {
                listener.error(result.getCode(), result.getMsg());
            }
        }
    }

    public void completeTask(Long activityId, Integer participationRuleType, String participationRuleContent) {
        // A fresh PacketTaskParam is built on each call, so nothing carries over from a previous
        // request.
        PacketTaskParam param = new PacketTaskParam();
        param.setActivityId(activityId);
        param.setParticipationRuleType(participationRuleType);
        param.setParticipationRuleContent(participationRuleContent);
        Observable<Result<Void>> httpResult = ApiClient.getInstance(context)
                .getRetrofit()
                .create(LiveChatApi.class)
                .completeRedPacket(param);
        subscribe(httpResult);
    }
}
