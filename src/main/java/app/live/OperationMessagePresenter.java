/*
 * Loads operation messages for a live activity and passes them to its own
 * OperationMessageCallback. loadOperationMessages builds the request and hands it to the inherited
 * subscribe. onResult forwards the OperationMessage on success or the server code and message, and
 * onFinish relays completion.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import base.BasePresenter;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.OperationMessage;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;

/**
 * 运营消息加载Presenter
 */
public class OperationMessagePresenter extends BasePresenter {

    public final OperationMessageCallback listener;

    public OperationMessagePresenter(Context context, LifecycleOwner owner, OperationMessageCallback listener) {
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
        // A reply with code 200 but no data is routed to error, carrying code 200.
        if (data.getCode().intValue() == 200 && data.getData() != null) {
            if (listener != null) {
                OperationMessage operationMessage = (OperationMessage) data.getData();
                listener.onMessageLoaded(operationMessage);
            }
        } else {
            if (listener != null) {
                listener.error(data.getCode(), data.getMsg());
            }
        }
    }

    /**
     * 加载运营消息
     */
    public void loadOperationMessages(String activityId) {
        // The asc value is fixed to desc, so callers cannot choose the sort direction.
        Observable<Result<OperationMessage>> result = ApiClient.getInstance(context).getRetrofit()
                .create(OperationMessageApi.class).getOperationMessages(activityId, "desc");
        subscribe(result);
    }

    /**
     * 运营消息回调
     */
    public interface OperationMessageCallback {
        /**
         * Called only for a 200 reply with data, and it receives the whole OperationMessage.
         */
        void onMessageLoaded(OperationMessage operationMessage);

        void error(int code, String message);

        void finish();
    }
}
