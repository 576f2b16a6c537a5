/*
 * Asks the server for an article's read state and reports back through ActionCallback.
 * performAction subscribes the request on IoSchedulers.io() and handles the response on
 * MainSchedulers.mainThread(). A 200 code always yields onSuccess with ActionType.READ, whatever
 * type string was sent; any other code goes to error with the server's code and message.
 */
package app.content;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

public class ArticleActionHelper {
    public final Context context;
    public final ActionCallback callback;

    public boolean collected = false; // 本地状态记录
    public boolean approved = false;

    public ArticleActionHelper(Context context, ActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * type travels as the divcol query parameter; position is never sent and is only echoed back
     * in onSuccess.
     */
    public void performAction(String articleId, String type, int position) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(ArticleApi.class).getReadState(articleId, type)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result)o);
                    }

                    @Override
                    public void onFinish() {}

                    private void handleResult(Result response) {
                        if (response.getCode() == 200) {
                            if (callback != null)
                                callback.onSuccess(ActionType.READ, articleId, position);
                        } else {
                            if (callback != null)
                                callback.error(response.getCode(), response.getMsg());
                        }
                    }
                });
    }

    public interface ActionCallback {
        void onSuccess(ActionType singleActionType, String articleId, int position);
        void error(int code, String msg);

    }

    public enum ActionType{
        APPROVE, COLLECT, READ, UNAPPROVE, UNCOLLECT;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static ActionType[] getAll() {
            return new ActionType[] {APPROVE, COLLECT, READ, UNAPPROVE, UNCOLLECT};
        }
    }
}
