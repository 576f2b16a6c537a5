/*
 * Posts a chat message to a domain chat room and reports the outcome through a VoidCallback.
 * sendMessage builds the LiveChatApi service and passes the request to the inherited subscribe.
 * onResult maps the reply code to onDone or error, and onFinish forwards completion to the
 * listener.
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
 * 领域消息发送
 */
public class DomainMessageSender extends BasePresenter {

    public final VoidCallback listener;

    public DomainMessageSender(Context context, LifecycleOwner owner, VoidCallback listener) {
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
        // A code of 200 counts as success without reading the body, so any data in the reply is
        // ignored.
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
        Observable<Result> sendMsg = ApiClient.getInstance(context).getRetrofit().create(LiveChatApi.class).sendDomainMessage(param);
        subscribe(sendMsg);
    }
}
