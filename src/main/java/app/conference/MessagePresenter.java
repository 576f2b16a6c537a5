/*
 * Handles the message thread of one activity: loading pages of past messages, sending a new
 * message and signing in, each through ConferenceApi on the IO scheduler with results observed on
 * the main thread. Every failure path funnels into the single error callback with the server code
 * and message, so error alone does not say which of the three requests failed. Success goes to
 * onMessagesLoaded, onSendComplete or onSignInSucceeded, and loadMessages also calls
 * onSendSucceeded from onFinish.
 */
package app.conference;

import android.content.Context;

import com.selveno.bdconference.entity.CoversationItem;
import com.selveno.bdconference.entity.MessagePageParam;
import com.selveno.bdconference.entity.SendMessageParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import background.IoSchedulers;

public class MessagePresenter {

    private final Context context;
    private final MessageView view;

    public MessagePresenter(Context context, MessageView view) {
        this.context = context;
        this.view = view;
    }

    public interface MessageView {
        void onMessagesLoaded(List messages);

        void error(int code, String msg);

        void onSignInSucceeded();

        void onSendSucceeded();

        void onSendComplete();
    }

    /**
     * Asks for messages in descending order; a non-null startTime is sent as endTimeString, while
     * null leaves that field unset.
     */
    public void loadMessages(String id, int pageNum, int pageSize, String startTime) {
        MessagePageParam param = new MessagePageParam();
        param.setActivityId(id);
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        param.setOrders("desc");
        if (startTime != null) {
            param.setEndTimeString(startTime);
        }
        ApiClient.getInstance(context).getRetrofit(false, false).create(ConferenceApi.class)
                .listMessages(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<PageItem<CoversationItem>>>(context) {
                    @Override
                    public void onSuccess(Result<PageItem<CoversationItem>> datas) {

                        // A 200 with null data fails this combined test and is reported through
                        // error with code 200, unlike the other presenters, which stay silent in
                        // that case.
                        if (datas.getCode() == 200
                                && datas.getData() != null) {
                            if (datas.getData() != null) {
                                view.onMessagesLoaded(datas.getData().getRecords());
                            }
                        } else {
                            view.error(datas.getCode(), datas.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.onSendSucceeded();
                    }
                });
    }

    /**
     * Sends the content for the given activity id; success is signalled by onSendComplete, and
     * onSendSucceeded is not called here.
     */
    public void sendMessage(String id, String message) {
        SendMessageParam messageParam = new SendMessageParam();
        messageParam.setActivityId(id);
        messageParam.setContent(message);
        ApiClient.getInstance(context).getRetrofit(false, false).create(ConferenceApi.class)
                .sendMessage(messageParam)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            view.onSendComplete();
                        } else {
                            view.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Posts the id as a query parameter to the sign-in endpoint; a 200 calls onSignInSucceeded
     * regardless of the returned data.
     */
    public void signIn(String id) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(ConferenceApi.class)
                .sign(id)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(context) {

                    @Override
                    public void onSuccess(Result result) {

                        if (result.getCode() == 200) {
                            view.onSignInSucceeded();
                        } else {
                            view.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

}
