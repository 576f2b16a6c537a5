/*
 * Loads the message list of a live room and delivers it to a ListCallback. loadMessages builds the
 * LiveChatApi request with a fixed message type and passes it to the inherited subscribe. onResult
 * unwraps the list from LiveMessageOut on success or reports the server code and message, and
 * onFinish relays completion.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import base.BasePresenter;
import callbacks.ListCallback;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.LiveMessageOut;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;

/**
 * 直播间内容
 */
public class MessagePresenter extends BasePresenter {

    public final ListCallback listener;

    public MessagePresenter(Context context, LifecycleOwner owner, ListCallback listener) {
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
    public void onResult(Result data) {
        if (data.getCode().intValue() == 200 && data.getData() != null) {
            if (listener != null) {
                // Only the list returned by getLt reaches the listener, and any other fields of
                // LiveMessageOut are dropped.
                listener.onListLoaded(((LiveMessageOut) data.getData()).getLt());
            }
        } else {
            if (listener != null) {
                listener.error(data.getCode(), data.getMsg());
            }
        }
    }

    public void loadMessages(String id, int pageId, String asc) {
        Observable<Result<LiveMessageOut>> result = ApiClient.getInstance(context).getRetrofit().create(LiveChatApi.class).getAllDomainMessages(id, pageId, asc, 2);
        subscribe(result);
    }
}
