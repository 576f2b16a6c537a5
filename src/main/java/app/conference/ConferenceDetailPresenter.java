/*
 * Fetches a single conference by id and posts a meeting-user change, both via ConferenceApi on the
 * IO scheduler with results observed on the main thread. Only loadConference reports back to the
 * ConferenceDetailView; a 200 with data calls onConferenceLoaded and any other code calls error
 * with the server code and message.
 */
package app.conference;

import android.content.Context;

import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconnector.entity.Result;

import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import background.IoSchedulers;

public class ConferenceDetailPresenter {

    private final Context context;
    private final ConferenceDetailView view;

    public ConferenceDetailPresenter(Context context, ConferenceDetailView view) {
        this.context = context;
        this.view = view;
    }

    public interface ConferenceDetailView {
        void onConferenceLoaded(ConferenceItem item);

        void error(int code, String msg);
    }

    public void loadConference(String id) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(ConferenceApi.class)
                .getConference(id)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<ConferenceItem>>(context) {
                    // ConferenceDetailView has no completion callback, so finishing the request
                    // reports nothing.
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Result<ConferenceItem> result) {
                        // A 200 reply with null data produces no view callback at all.
                        if (result.getCode() == 200) {
                            if (result.getData() != null) {
                                view.onConferenceLoaded(result.getData());
                            }
                        } else {
                            view.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    /**
     * Sends the id as the id query parameter of changeMeetingsUser; both handlers are empty, so
     * the view is never told whether the change succeeded.
     */
    public void changeMeetingUser(String media) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(ConferenceApi.class)
                .changeMeetingsUser(media)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result>(context) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Result result) {

                    }
                });
    }

}
