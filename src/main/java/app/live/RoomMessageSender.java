/*
 * Posts a chat message to a live room and reports the outcome through a VoidCallback. sendMessage
 * goes through OperationMessageApi rather than LiveChatApi and hands the request to the inherited
 * subscribe. onResult maps the reply code to onDone or error, while onFinish relays completion.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import base.BasePresenter;
import callbacks.VoidCallback;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.LiveMessageParam;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;

/**
 * 直播间消息发送
 */
public class RoomMessageSender extends BasePresenter {

    public final VoidCallback listener;

    public RoomMessageSender(Context context, LifecycleOwner owner, VoidCallback listener) {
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
    public void onResult(Result result) {
        // Code 200 alone means success, and the untyped reply body is never read.
        if (result.getCode().intValue() == 200) {
            if (listener != null) {
                listener.onDone();
            }
        } else {
            if (listener != null) {
                listener.error(result.getCode(), result.getMsg());
            }
        }
    }

    public void sendMessage(LiveMessageParam param) {
        Observable<Result> sendMsg = ApiClient.getInstance(context).getRetrofit().create(OperationMessageApi.class).sendMessage(param);
        subscribe(sendMsg);
    }
}
