/*
 * Loads the channels (Domain list) of a channel group through LiveApi.getGroupDomains and reports
 * them to a Callback on the main thread: onLoaded with the list on code 200, else error; finish
 * always.
 */
package loader;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.live.LiveApi;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

public class ProgramLoader {
    public final Context context;
    public final Callback callback;
    /** The shows filter sent with the request; null sends 1 (shown channels only). */
    public final Integer shows;

    public interface Callback {
        void onLoaded(List list);

        void error(int result, String msg);

        void finish();
    }

    public ProgramLoader(Context context, Integer shows, Callback callback) {
        this.context = context;
        this.shows = shows;
        this.callback = callback;
    }

    /** groupId: the channel group configured for the page. */
    public void load(String groupId) {
        ApiClient.getInstance(context).getRetrofit().create(LiveApi.class)
                .getGroupDomains(groupId, shows == null ? 1 : shows)
                .subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(Object o) {
                        Result result = (Result) o;
                        if (callback == null) {
                            return;
                        }
                        if (result.getCode() == 200) {
                            callback.onLoaded((List) result.getData());
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.finish();
                        }
                    }
                });
    }
}
